package androidx.media3.exoplayer.hls;

import androidx.media3.exoplayer.source.e0;
import androidx.media3.exoplayer.source.m0;

/** Stand-in for media3's HLS sample-stream wrapper: I its track groups once prepared; a() checks that. */
public final class r implements e0 {
    public m0 I;

    public void a() {
        if (I == null) {
            throw new IllegalStateException();
        }
    }
}
