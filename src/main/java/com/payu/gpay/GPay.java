package com.payu.gpay;

/**
 * Versions the UPI SDK sets before each payment (GpayWrapper.startPayment); they go to the
 * backend with the payment.
 */
public final class GPay {
    /**
     * Package-private and null until set; makePayment encodes them into the form.
     */
    static String cb_version_name;
    static String upi_sdk_version;

    private GPay() {
    }
}
