package com.payu.upisdk.util;

import android.content.Context;
import android.util.Log;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;

/**
 * The SDK's debug log and its analytics client, one for the whole process.
 */
public final class LoggingUtils {
    /**
     * One client for the process, created when the class loads.
     */
    private static final PayUAnalytics ANALYTICS = new PayUAnalytics();

    private LoggingUtils() {
    }

    public static void log(String message) {
        Log.d("PayUUpiSdk", message);
    }

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static PayUAnalytics getAnalytics(Context context) {
        return ANALYTICS;
    }
}
