package androidx.media3.common;

/** Stand-in for media3's track group: id a. */
public final class Z {
    public final String a;

    public Z(String id) {
        this.a = id;
    }
}
