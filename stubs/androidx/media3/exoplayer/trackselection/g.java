package androidx.media3.exoplayer.trackselection;

/** Stand-in for a media3 track info sorted by f. */
public final class g {
    public final int f;

    public g(int value) {
        this.f = value;
    }
}
