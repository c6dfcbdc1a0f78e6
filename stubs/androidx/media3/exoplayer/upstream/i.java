package androidx.media3.exoplayer.upstream;

/** Stand-in for media3's load-error action: a is its kind (0 retry, 2 don't retry). */
public final class i {
    public final int a;

    i(int kind) {
        this.a = kind;
    }
}
