package com.cashfree.pg.ui.hidden.checkout;

import android.view.View;

import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.ui.R;

/**
 * The checkout screen's callbacks; the type tells the use: 1, the header is ready (onScreenReady());
 * 2, a dialog's pick is to be paid with (initiatePayment()).
 */
public final class CheckoutActivityCallback {
    public final CashfreeNativeCheckoutActivity activity;
    public final int type;

    /**
     * type is stored but never checked, so both methods work whatever it holds.
     */
    public CheckoutActivityCallback(CashfreeNativeCheckoutActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /** The screen is shown: the loader goes. */
    public void onScreenReady() {
        activity.findViewById(R.id.pb_loading).setVisibility(View.GONE);
    }

    public void initiatePayment(PaymentInitiationData paymentInitiationData) {
        // The same payment path the quick checkout dialog's proceed button uses.
        activity.paymentViewModel.initiatePayment(paymentInitiationData);
    }
}
