package androidx.media3.common;

/** Stand-in for media3's audio attributes: content type a_5 (1 speech), flags b, usage c. */
public final class e {
    public final int a_5;
    public final int b;
    public final int c;

    public e(int contentType, int flags, int usage) {
        this.a_5 = contentType;
        this.b = flags;
        this.c = usage;
    }
}
