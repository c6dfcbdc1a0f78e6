package androidx.media3.exoplayer.source;

import androidx.media3.exoplayer.rtsp.reader.g;

/** Stand-in for media3's media-source event listener: o() hears a downstream format change. */
public interface J {
    void o(int windowIndex, F mediaPeriodId, g mediaLoadData);
}
