package android.support.v4.media.session;

import android.os.Looper;

/**
 * A payment mode's view on the second checkout's screen; J() opens it.
 */
public abstract class f {
    public abstract void J();

    /** Merged under this name: checks the caller is on the main thread (CameraX's image discard needs it). */
    public static void j() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
