package androidx.camera.core.impl;

/** Stand-in for CameraX's image-capture config option b (the capture mode; 2 = zero shutter lag). */
public interface U {
    c b = new c("imageCapture.captureMode", Integer.class, null);
}
