package androidx.media3.exoplayer.mediacodec;

import androidx.media3.common.s;

/** Stand-in for media3's codec util: b() the codec type that also plays a format (Dolby Vision on HEVC), or null. */
public final class B {
    public static String b(s format) {
        // Always HEVC here; media3 picks by Dolby Vision profile.
        return "video/dolby-vision".equals(format.m) ? "video/hevc" : null;
    }
}
