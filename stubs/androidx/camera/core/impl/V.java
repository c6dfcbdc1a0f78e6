package androidx.camera.core.impl;

/** Stand-in for CameraX's image-input config option Y3 (the input format). */
public interface V {
    c Y3 = new c("imageInput.inputFormat", Integer.class, null);
}
