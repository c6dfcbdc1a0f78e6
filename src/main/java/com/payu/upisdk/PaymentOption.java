package com.payu.upisdk;

/**
 * The UPI apps the SDK pays with; getPaymentName() is the name kept in the available-app list and
 * sent to the backend.
 */
public enum PaymentOption {
    /**
     * The names sent to the backend. Changing one changes what the backend receives.
     */
    TEZ("TEZ"),
    PHONEPE("PHONEPE"),
    SAMSUNGPAY("SAMSUNGPAY");

    private final String paymentName;

    PaymentOption(String paymentName) {
        this.paymentName = paymentName;
    }

    public String getPaymentName() {
        return paymentName;
    }
}
