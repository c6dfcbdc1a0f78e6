package androidx.media3.exoplayer.drm;

/** Stand-in for media3's event dispatcher: a is the window index it reports for. */
public final class e {
    public final int a;

    public e(int windowIndex) {
        this.a = windowIndex;
    }
}
