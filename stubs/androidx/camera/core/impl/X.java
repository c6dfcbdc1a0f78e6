package androidx.camera.core.impl;

/** Stand-in for CameraX's image-available listener of an image reader. */
public interface X {
    void d(Y reader);
}
