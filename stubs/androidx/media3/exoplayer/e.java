package androidx.media3.exoplayer;

/** Stand-in for media3's renderer capabilities: f packs the format, adaptive, tunneling and hardware flags. */
public final class e {
    public static int f(int formatSupport, int adaptiveSupport, int tunnelingSupport, int hardwareAcceleration) {
        return formatSupport | adaptiveSupport | tunnelingSupport | hardwareAcceleration;
    }
}
