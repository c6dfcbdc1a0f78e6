package androidx.media3.exoplayer.mediacodec;

import com.cashfree.pg.cf_analytics.CfAnalytics;

/**
 * Merged Runnable, body chosen by its tag; tag 5 is the end-of-payment flush of the CfAnalytics in
 * target.
 */
public final class FlushTask implements Runnable {
    public final Object target;
    public final int tag;

    public FlushTask(Object target, int tag) {
        this.target = target;
        this.tag = tag;
    }

    @Override
    public void run() {
        // Any other tag does nothing. With tag 5, target must be a CfAnalytics or the cast throws.
        if (tag == 5) {
            ((CfAnalytics) target).flush(null);
        }
    }
}
