package androidx.media3.common;

/** Stand-in for media3's MIME types: i() tells an image type. */
public final class K {
    public static boolean i(String mimeType) {
        return mimeType != null && mimeType.startsWith("image/");
    }
}
