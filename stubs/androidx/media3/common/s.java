package androidx.media3.common;

/** Stand-in for media3's format: sample MIME type m, bitrate i. */
public final class s {
    public final String m;
    public final int i;

    public s(String sampleMimeType, int bitrate) {
        this.m = sampleMimeType;
        this.i = bitrate;
    }
}
