package androidx.media3.exoplayer.upstream;

/** Stand-in for a media3 bandwidth sample: index a, value c. */
public final class s {
    public final int a;
    public final float c;

    public s(int index, float value) {
        this.a = index;
        this.c = value;
    }
}
