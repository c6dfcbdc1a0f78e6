package androidx.media3.extractor.mp4;

/**
 * The second checkout's list host: owner is the dialog whose proceed button a list's pick arms.
 */
public final class ListHost {
    /**
     * Typed Object, so readers cast it back to the dialog.
     */
    public final Object owner;

    public ListHost(Object owner) {
        this.owner = owner;
    }
}
