/*
 * Runs on the UI thread, posted by UiChannel.onResult, and hands one PaymentResult to the
 * CFCheckoutResponseCallback in the channel's activityRef.
 */
package com.cashfree.pg.ui.hidden.channel;

import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;

public final class PaymentCallbackRunnable implements Runnable {
    public final int type;
    public final UiChannel channel;
    public final PaymentResult result;

    public PaymentCallbackRunnable(UiChannel channel, PaymentResult result, int type) {
        this.type = type;
        this.channel = channel;
        this.result = result;
    }

    @Override
    public final void run() {
        // Type 0, posted for onVerify, passes only the order id. Any other type, posted as 1 for
        // onFailure, also passes the error response.
        switch (this.type) {
            case 0:
                ((CFCheckoutResponseCallback) this.channel.activityRef.get()).onPaymentVerify(this.result.orderId);
                return;
            default:
                CFCheckoutResponseCallback callback = (CFCheckoutResponseCallback) this.channel.activityRef.get();
                callback.onPaymentFailure(this.result.errorResponse, this.result.orderId);
                return;
        }
    }
}
