package androidx.camera.core;

/** Stand-in for CameraX's dynamic range, the input a renderer is set up for: encoding a. */
public final class z {
    public final int a;

    public z(int encoding) {
        this.a = encoding;
    }
}
