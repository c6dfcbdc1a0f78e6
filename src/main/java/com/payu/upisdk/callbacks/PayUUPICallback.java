package com.payu.upisdk.callbacks;

import com.payu.upisdk.PaymentOption;

/**
 * What the checkout hears from the UPI app wrappers: whether an app can pay, and how its payment
 * ended.
 */
public interface PayUUPICallback {

    /**
     * One call per availability check, for the app that was checked.
     */
    void isPaymentOptionAvailable(boolean isAvailable, PaymentOption paymentOption);

    /**
     * Both strings are the payment's responses, one from the gateway and one from the merchant.
     */
    void onPaymentSuccess(String payuResponse, String merchantResponse);

    void onPaymentFailure(String payuResponse, String merchantResponse);

    void onUpiErrorReceived(int code, String errorMessage);

    /** The user left the app and confirmed cancelling the payment. */
    void onBackApprove();

    /** The user left the app but chose to go on paying. */
    void onBackDismiss();

    /** The payment ended without an answer from the app. */
    void onPaymentTerminate();
}
