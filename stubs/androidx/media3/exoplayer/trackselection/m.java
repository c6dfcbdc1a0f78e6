package androidx.media3.exoplayer.trackselection;

/** Stand-in for a media3 track info ordered by its score a. */
public final class m {
    public final int a;

    public m(int score) {
        this.a = score;
    }

    public int c(m other) {
        return Integer.compare(a, other.a);
    }
}
