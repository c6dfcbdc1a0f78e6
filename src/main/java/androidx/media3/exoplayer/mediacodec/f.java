package androidx.media3.exoplayer.mediacodec;

import com.cashfree.pg.cf_analytics.CfAnalytics;

/**
 * Merged Runnable, body chosen by tag b; tag 5 is the end-of-payment flush of the CfAnalytics in a.
 */
public final class f implements Runnable {
    public final Object a;
    public final int b;

    public f(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (b == 5) {
            ((CfAnalytics) a).flush(null);
        }
    }
}
