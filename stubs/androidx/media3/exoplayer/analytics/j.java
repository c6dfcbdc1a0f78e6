package androidx.media3.exoplayer.analytics;

import androidx.media3.exoplayer.m;

/** Stand-in for media3's metrics listener: dropped x and played y frames, pending error n, load-error data type v. */
public final class j {
    public int x;
    public int y;
    public m n;
    public int v;
}
