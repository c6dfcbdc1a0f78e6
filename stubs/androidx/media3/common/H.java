package androidx.media3.common;

/** Stand-in for media3's media metadata: title a. */
public final class H {
    public final CharSequence a;

    public H(CharSequence title) {
        this.a = title;
    }
}
