package androidx.media3.extractor.mp4;

/**
 * The second checkout's list host: b is the dialog whose proceed button a list's pick arms.
 */
public final class h {
    public final Object b;

    public h(Object b) {
        this.b = b;
    }
}
