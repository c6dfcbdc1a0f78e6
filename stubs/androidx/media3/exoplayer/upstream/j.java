package androidx.media3.exoplayer.upstream;

import java.io.IOException;

/** Stand-in for media3's loader callback: load canceled y, completed w, failed i. */
public interface j {
    void y(l loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);

    void w(l loadable, long elapsedRealtimeMs, long loadDurationMs);

    i i(l loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount);
}
