package androidx.media3.exoplayer.rtsp;

import android.net.Uri;

import androidx.media3.exoplayer.upstream.l;

/** Stand-in for media3 RTSP's RTP data loadable: b is its track, whose b_3 is the track's uri. */
public final class f implements l {
    public final Track b;

    public f(Uri uri) {
        this.b = new Track(uri);
    }

    public static final class Track {
        public final Uri b_3;

        Track(Uri uri) {
            this.b_3 = uri;
        }
    }
}
