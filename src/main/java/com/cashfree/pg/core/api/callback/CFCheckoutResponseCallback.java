package com.cashfree.pg.core.api.callback;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

/**
 * The merchant's result callback, called on the UI thread.
 */
public interface CFCheckoutResponseCallback {
    void onPaymentVerify(String orderId);

    /**
     * orderId lets the merchant match the failure to its order.
     */
    void onPaymentFailure(CFErrorResponse errorResponse, String orderId);
}
