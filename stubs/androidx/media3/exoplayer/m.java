package androidx.media3.exoplayer;

/** Stand-in for media3's playback exception. */
public final class m extends Exception {
    public m(String message) {
        super(message);
    }
}
