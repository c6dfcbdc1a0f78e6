package androidx.camera.camera2.internal;

import android.util.Log;

import java.util.List;

/** Stand-in for CameraX camera2's capture session: lock p, its deferrable surfaces q, open state. */
public final class m0 {
    public final Object p = new Object();
    public final List q;
    public final boolean opened;

    public m0(List surfaces, boolean opened) {
        this.q = surfaces;
        this.opened = opened;
    }

    public boolean m() {
        return opened;
    }

    public void l(String message) {
        Log.d("CaptureSession", message);
    }
}
