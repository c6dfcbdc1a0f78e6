package androidx.media3.exoplayer.source;

/** Stand-in for media3 HLS's sample-stream-wrapper callback: l() continue loading, u() prepared. */
public interface a0 {
    void l(e0 source);

    void u();
}
