package androidx.media3.exoplayer.hls;

import androidx.media3.exoplayer.source.e0;
import androidx.media3.exoplayer.source.m0;

/** Stand-in for media3's HLS media period: callback q, wrappers t, r_2 not yet prepared, track groups s. */
public final class l implements e0 {
    public Callback q;
    public r[] t;
    public int r_2;
    public m0 s;

    public l(Callback callback, r... wrappers) {
        this.q = callback;
        this.t = wrappers;
        this.r_2 = wrappers.length;
    }

    /** The player's period callback: l() continue loading, j() prepared. */
    public interface Callback {
        void l(e0 source);

        void j(l period);
    }
}
