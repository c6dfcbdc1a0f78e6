package com.payu.checkoutpro.utils;

import com.payu.base.models.PaymentOption;

/**
 * The orderings of PayU payment options that androidx.camera.camera2.internal.d0 runs from mode
 * 24 up: by sanitized bank name, as its modes 18 and 19 order the second checkout's options.
 */
public final class PaymentOptionOrder {
    private PaymentOptionOrder() {
    }

    public static int byBankName(PaymentOption left, PaymentOption right) {
        // Case-sensitive: "HDFC-Bank EMI" sorts as "HDFCBank", and upper-case names come before
        // lower-case ones. A null bank name throws NullPointerException.
        return sanitizedName(left).compareTo(sanitizedName(right));
    }

    public static int byBankNameInMode24(PaymentOption left, PaymentOption right) {
        return byBankName(left, right);
    }

    /** The name without hyphens and without an " EMI" suffix, as lists show and sort it. */
    private static String sanitizedName(PaymentOption option) {
        // Only hyphens go, not spaces. The suffix must be one space and "EMI" at the very end.
        return option.getBankName().replace("-", "").replaceAll(" [eE][mM][iI]$", "");
    }
}
