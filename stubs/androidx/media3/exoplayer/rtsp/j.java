package androidx.media3.exoplayer.rtsp;

/** Stand-in for a media3 RTSP entry sorted by a.c. */
public final class j {
    public final Key a;

    public j(int value) {
        this.a = new Key(value);
    }

    public static final class Key {
        public final int c;

        Key(int value) {
            this.c = value;
        }
    }
}
