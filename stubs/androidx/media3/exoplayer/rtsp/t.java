package androidx.media3.exoplayer.rtsp;

import media.playback.rtsp.errors.RtspPlaybackException;

/** Stand-in for media3 RTSP's error for a server that refuses RTP over UDP. */
public final class t extends RtspPlaybackException {
    public t(String message) {
        super(message, null);
    }
}
