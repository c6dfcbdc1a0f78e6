package androidx.media3.common;

import android.util.Log;

/** Stand-in for a media3 log helper: r() warns a message with a value. */
public final class n {
    public static void r(int value, String message, String tag) {
        Log.w(tag, message + value);
    }
}
