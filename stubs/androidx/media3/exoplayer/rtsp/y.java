package androidx.media3.exoplayer.rtsp;

import androidx.media3.exoplayer.P;

/** Stand-in for a media3 loader holder: f released, a the thread handler it loads on. */
public final class y {
    public boolean f;
    public final P a;

    public y(P handler) {
        this.a = handler;
    }
}
