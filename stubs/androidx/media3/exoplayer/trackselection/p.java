package androidx.media3.exoplayer.trackselection;

/**
 * Stand-in for media3's video track info: preference a, within limits e_2, renderer support h,
 * format f, bitrate j and pixel count k.
 */
public final class p {
    public final int a;
    public final boolean e_2;
    public final boolean h;
    public final Object f;
    public final Integer j;
    public final Integer k;

    public p(int preference, boolean withinLimits, boolean supported, Object format, Integer bitrate, Integer pixelCount) {
        this.a = preference;
        this.e_2 = withinLimits;
        this.h = supported;
        this.f = format;
        this.j = bitrate;
        this.k = pixelCount;
    }

    public static int c(p left, p right) {
        return Integer.compare(left.a, right.a);
    }
}
