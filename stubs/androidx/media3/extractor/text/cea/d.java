package androidx.media3.extractor.text.cea;

/** Stand-in for a media3 CEA cue info sorted by priority b. */
public final class d {
    public final int b;

    public d(int priority) {
        this.b = priority;
    }
}
