package androidx.camera.core;

import android.util.Log;

/** Stand-in for CameraX's logger. */
public final class c {
    public static void C(String tag, String message) {
        Log.w(tag, message);
    }

    public static void l0(String tag, String message) {
        Log.d(tag, message);
    }
}
