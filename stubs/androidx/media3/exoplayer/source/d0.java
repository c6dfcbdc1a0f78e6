package androidx.media3.exoplayer.source;

import java.io.IOException;

import media.playback.rtsp.errors.RtspPlaybackException;

/** Stand-in for media3 RTSP's session listener: setup done, timeline request failed, playback error. */
public interface d0 {
    void q();

    void v(String message, IOException cause);

    void r(RtspPlaybackException error);
}
