package androidx.media3.common.util;

/** Stand-in for media3's input checks: d() fails with the message when the condition is false. */
public final class a_2 {
    public static void d(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
