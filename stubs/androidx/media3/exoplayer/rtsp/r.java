package androidx.media3.exoplayer.rtsp;

import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import media.playback.rtsp.errors.RtspPlaybackException;

/**
 * Stand-in for media3 RTSP's media period: handler b, client d, loader wrappers e, errors k (before
 * start) and l (playback), started s, over TCP v, bind retries u_2, buffered position p().
 */
public final class r {
    public final Handler b;
    public final Client d = new Client();
    public final List<q> e = new ArrayList<>();
    public IOException k;
    public RtspPlaybackException l;
    public boolean s;
    public boolean v;
    public int u_2;
    public long bufferedPositionUs;
    public boolean prepared;

    public r(Handler handler) {
        this.b = handler;
    }

    public long p() {
        return bufferedPositionUs;
    }

    /** Retries the session with RTP over the RTSP (TCP) connection. */
    public static void x(r period) {
        period.v = true;
    }

    public static final class Client {
        public int o;
    }
}
