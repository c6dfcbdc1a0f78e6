package media.playback.rtsp.errors;

import java.io.IOException;

/** An error of an RTSP session during playback. */
public class RtspPlaybackException extends IOException {
    /**
     * As an IOException, it is caught wherever I/O failures are handled.
     */
    public RtspPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
