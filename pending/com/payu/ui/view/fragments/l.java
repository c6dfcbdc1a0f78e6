package com.payu.ui.view.fragments;

import android.view.View;

import com.payu.base.models.PaymentMode;
import com.payu.base.models.UPIOption;

/**
 * PLACEHOLDER, compile only: a PayU class that another issue writes (the PayU checkout screens);
 * the PayU branches of the merged Cashfree listeners name it. Delete it when the real one lands.
 */
public class l {
    public static void a(k fragment, PaymentMode mode, int position, View view) {
        throw new UnsupportedOperationException("placeholder");
    }

    public static void a(k fragment, UPIOption option, int position, View view) {
        throw new UnsupportedOperationException("placeholder");
    }
}
