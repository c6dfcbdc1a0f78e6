package androidx.media3.extractor.text.webvtt;

/** Stand-in for a media3 WebVTT element, sorted by its start tag's position a.b. */
public final class d {
    public final Tag a;

    public d(int position) {
        this.a = new Tag(position);
    }

    public static final class Tag {
        public final int b;

        Tag(int position) {
            this.b = position;
        }
    }
}
