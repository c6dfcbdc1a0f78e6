package androidx.media3.extractor;

/** Stand-in for media3's seek-point converter: c() the sample for a time. */
public interface g {
    long c(long timeUs);
}
