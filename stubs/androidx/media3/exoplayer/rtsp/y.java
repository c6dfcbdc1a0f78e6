package androidx.media3.exoplayer.rtsp;

import androidx.media3.exoplayer.ThreadHandler;

/** Stand-in for a media3 loader holder: f released, a the thread handler it loads on. */
public final class y {
    public boolean f;
    public final ThreadHandler a;

    public y(ThreadHandler handler) {
        this.a = handler;
    }
}
