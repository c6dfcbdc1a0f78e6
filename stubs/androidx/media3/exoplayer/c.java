package androidx.media3.exoplayer;

/** Stand-in for media3's audio-focus listener: b is its focus manager. */
public final class c {
    public final d b;

    public c(d manager) {
        this.b = manager;
    }
}
