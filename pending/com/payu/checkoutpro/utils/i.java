package com.payu.checkoutpro.utils;

import android.view.View;

import com.payu.base.listeners.BaseTransactionListener;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;

/**
 * PLACEHOLDER, compile only: a PayU class that another issue writes (the PayU checkout screens);
 * the PayU branches of the merged Cashfree listeners name it. Delete it when the real one lands.
 */
public class i {
    public static void a(PayUCheckoutProConfig config, i target, BaseTransactionListener listener, View view) {
        throw new UnsupportedOperationException("placeholder");
    }
}
