package com.cashfree.pg.ui.hidden.channel;

import androidx.media3.exoplayer.mediacodec.FlushTask;

import com.cashfree.pg.base.EventPublisher;
import com.cashfree.pg.cf_analytics.AnalyticsHolder;
import com.cashfree.pg.cf_analytics.CfAnalytics;
import com.cashfree.pg.cf_analytics.CrashHandler;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.CFPaymentService;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Publishes PaymentResult events to the checkout activity held weakly in activityRef. The project
 * makes the one channel; the host registers its CFCheckoutResponseCallback in activityRef.
 */
public final class UiChannel extends EventPublisher {
    public static UiChannel instance = new UiChannel(Executors.newSingleThreadExecutor());
    public WeakReference activityRef;
    public PaymentResult pendingResponse;

    @Override
    public final Object transformResponse(Object response) {
        // Throws ClassCastException for anything that is not a PaymentResult.
        return (PaymentResult) response;
    }

    public UiChannel(ExecutorService eventPublishingExecutor) {
        super(eventPublishingExecutor);
    }

    /**
     * A callback is posted only while a live activity is referenced. Without one, the result is
     * kept in pendingResponse. Other event types post nothing, but the cleanup below runs for every
     * result.
     */
    public final void onResult(PaymentResult result) {
        switch (result.event) {
            case onVerify:
                {
                    Reference reference = this.activityRef;
                    if (reference != null && reference.get() != null) {
                        this.pendingResponse = null;
                        ThreadUtil.runOnUIThread(new PaymentCallbackRunnable(this, result, 0));
                    } else {
                        this.pendingResponse = result;
                    }
                    break;
                }
            case onFailure:
                {
                    Reference reference = this.activityRef;
                    if (reference != null && reference.get() != null) {
                        this.pendingResponse = null;
                        ThreadUtil.runOnUIThread(new PaymentCallbackRunnable(this, result, 1));
                    } else {
                        this.pendingResponse = result;
                    }
                    break;
                }
            default:
                break;
        }
        // The UI flags are reset for every result, whether or not a callback was posted.
        CFPaymentService.getInstance().setFromUI(false);
        CFPaymentService.getInstance().setSeamlessUI(false);
        // Crash reporting stops after a payment result. CrashHandler needs both enabled and a
        // non-null app key to report.
        if (CfAnalytics.instance.enabled) {
            CrashHandler crashHandler = AnalyticsHolder.crashHandler;
            crashHandler.enabled = false;
            crashHandler.appKey = null;
        }
        CfAnalytics cfAnalytics = CfAnalytics.instance;
        if (cfAnalytics.enabled) {
            // This work runs on a new single-thread executor, off the calling thread; its thread
            // ends once the work is done.
            ExecutorService flushExecutor = Executors.newSingleThreadExecutor();
            flushExecutor.execute(new FlushTask(cfAnalytics, 5));
            flushExecutor.shutdown();
        }
    }
}
