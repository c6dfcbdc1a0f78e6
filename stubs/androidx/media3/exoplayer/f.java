package androidx.media3.exoplayer;

/** Stand-in for media3's decoder counters: g dropped, e rendered output buffers. */
public final class f {
    public int g;
    public int e;
}
