package com.payu.checkoutpro.utils;

import android.view.View;

import com.payu.base.listeners.BaseTransactionListener;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;

/**
 * The PayU handler of a view click that the merged Cashfree click listener passes on (its type
 * 2 branch). No view of this code is wired to that branch, so handling such a click is not
 * supported here and throws.
 */
public class CheckoutProClickHandler {
    public static void handleClick(PayUCheckoutProConfig config, CheckoutProClickHandler target, BaseTransactionListener listener, View view) {
        throw new UnsupportedOperationException("placeholder");
    }
}
