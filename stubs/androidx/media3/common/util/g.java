package androidx.media3.common.util;

/** Stand-in for media3's listener-set event: invoke() delivers it to one listener. */
public interface g {
    void invoke(Object listener);
}
