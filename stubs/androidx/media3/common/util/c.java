package androidx.media3.common.util;

/** Stand-in for media3's consumer. */
public interface c {
    void accept(Object value);
}
