package androidx.media3.extractor.text.webvtt;

/** Stand-in for a media3 WebVTT cue info sorted by start time b. */
public final class c {
    public final long b;

    public c(long startTimeUs) {
        this.b = startTimeUs;
    }
}
