package androidx.media3.exoplayer.mediacodec;

import androidx.media3.common.s;

/** Stand-in for media3's codec info: b its MIME type; c() whether it plays a format (bitrate up to its maximum). */
public final class o {
    public final String b;
    private final int maxBitrate;

    public o(String mimeType, int maxBitrate) {
        this.b = mimeType;
        this.maxBitrate = maxBitrate;
    }

    public boolean c(s format, boolean checkPerformance) {
        return format.i <= maxBitrate;
    }
}
