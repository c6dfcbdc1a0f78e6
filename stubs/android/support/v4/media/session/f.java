package android.support.v4.media.session;

import android.os.Looper;

/** Stand-in for a merged class of outside libraries: j() checks the caller is on the main thread. */
public class f {
    public static void j() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
    }
}
