package com.payu.ui.view.fragments;

import android.view.View;

import com.payu.base.models.PaymentMode;
import com.payu.base.models.UPIOption;

/**
 * The row clicks of screen k (a payment mode, a UPI option), as the PayU branches of the merged
 * Cashfree ItemClickListener call them (action 4 and its default); they are not implemented here.
 */
public class l {
    public static void onRowClick(k fragment, PaymentMode mode, int position, View view) {
        throw new UnsupportedOperationException("placeholder");
    }

    public static void onRowClick(k fragment, UPIOption option, int position, View view) {
        throw new UnsupportedOperationException("placeholder");
    }
}
