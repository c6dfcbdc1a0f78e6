package androidx.media3.exoplayer.trackselection;

/** Stand-in for media3's audio track info, ordered by its score a. */
public final class f implements Comparable<f> {
    public final int a;

    public f(int score) {
        this.a = score;
    }

    public int c(f other) {
        return Integer.compare(a, other.a);
    }

    @Override
    public int compareTo(f other) {
        return c(other);
    }
}
