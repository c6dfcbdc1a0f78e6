package com.payu.phonepe;

/**
 * Versions the UPI SDK sets before each payment (PhonePeWrapper.startPayment); they go to the
 * backend with the payment.
 */
public final class PhonePe {
    /**
     * Both stay null until set. makePayment reads them into the payment form.
     */
    static String cb_version_name;
    static String upi_sdk_version;

    private PhonePe() {
    }
}
