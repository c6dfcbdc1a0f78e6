package androidx.media3.common.util;

import android.os.Build;

/** Stand-in for media3's util: a_5 the SDK level, k() clamps a value. */
public final class u {
    public static final int a_5 = Build.VERSION.SDK_INT;

    public static long k(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
