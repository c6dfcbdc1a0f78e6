package androidx.media3.exoplayer.analytics;

/** Stand-in for a merged media3 analytics value of kind a. */
public final class b {
    public final int a;

    public b(int kind) {
        this.a = kind;
    }
}
