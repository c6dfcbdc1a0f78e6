package androidx.media3.exoplayer.upstream;

/** Stand-in for media3's loader: its error actions d (retry) and e (don't retry). */
public final class o {
    public static final i d = new i(0);
    public static final i e = new i(2);
}
