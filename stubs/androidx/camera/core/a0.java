package androidx.camera.core;

import androidx.camera.core.impl.X;
import androidx.camera.core.impl.Y;

/** Stand-in for CameraX's image-reader forwarder: c_3 counts the images (under lock a), d() forwards the reader to b. */
public final class a0 {
    public final Object a = new Object();
    public int c_3;
    public final X b;

    public a0(X listener) {
        this.b = listener;
    }

    public void d(Y reader) {
        b.d(reader);
    }
}
