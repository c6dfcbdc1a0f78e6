package androidx.media3.extractor;

/** Stand-in for media3's FLAC stream info: sample rate e, total samples j. */
public final class t {
    public final int e;
    public final long j;

    public t(int sampleRate, long totalSamples) {
        this.e = sampleRate;
        this.j = totalSamples;
    }
}
