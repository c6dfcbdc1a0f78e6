package androidx.camera.core;

/** Stand-in for CameraX's image proxy; close() releases it. */
public class V implements AutoCloseable {
    public boolean closed;

    @Override
    public void close() {
        closed = true;
    }
}
