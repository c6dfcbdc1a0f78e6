package com.payu.phonepe;

import android.content.Context;

import com.payu.upisdk.util.UpiHelper;

/**
 * Analytics events of the module, in the UPI SDK's form.
 */
public final class AnalyticsEvents {
    private AnalyticsEvents() {
    }

    public static String build(Context context, String eventKey, String eventValue, String merchantKey, String txnId) {
        // Passes straight through, so this module's events keep the UPI SDK's form.
        return UpiHelper.getAnalyticsEvent(context, eventKey, eventValue, merchantKey, txnId);
    }
}
