package androidx.media3.exoplayer.rtsp;

/** Stand-in for a media3 RTSP deferred call: kind 1 finishes the period's preparation. */
public final class o implements Runnable {
    private final r a;
    private final int b;

    public o(r period, int kind) {
        this.a = period;
        this.b = kind;
    }

    @Override
    public void run() {
        if (b == 1) {
            a.prepared = true;
        }
    }
}
