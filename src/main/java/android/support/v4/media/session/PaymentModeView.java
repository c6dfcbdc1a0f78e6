package android.support.v4.media.session;

import android.os.Looper;

/**
 * A payment mode's view on the second checkout's screen; open() opens it.
 */
public abstract class PaymentModeView {
    public abstract void open();

    /** Checks the caller is on the main thread (CameraX's image discard needs it). */
    public static void checkMainThread() {
        // A thread with no looper gets null here, so it fails the check too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
