package com.payu.phonepe;

/**
 * Holds the callback of the payment in progress, for the web checkout's JavaScript bridge.
 */
public enum PhonePeSdkHolder {
    SINGLETON;

    /**
     * One callback per process: each makePayment replaces the one before.
     */
    private PhonePeWrapper.Callback callback;

    public PhonePeWrapper.Callback getCallback() {
        return callback;
    }

    void setCallback(PhonePeWrapper.Callback callback) {
        this.callback = callback;
    }
}
