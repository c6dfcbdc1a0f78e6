package androidx.camera.core.impl;

/** Stand-in for CameraX's deferrable surface: a() closes it. */
public class O {
    public boolean closed;

    public void a() {
        closed = true;
    }
}
