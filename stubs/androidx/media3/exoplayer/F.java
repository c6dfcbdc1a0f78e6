package androidx.media3.exoplayer;

/** Stand-in for media3's player component listener: a is its player. */
public final class F {
    public final I a;

    public F(I player) {
        this.a = player;
    }
}
