package androidx.media3.exoplayer.source;

/** Stand-in for media3's media-period id: a is the period's uid. */
public final class F {
    public final Object a;

    public F(Object periodUid) {
        this.a = periodUid;
    }
}
