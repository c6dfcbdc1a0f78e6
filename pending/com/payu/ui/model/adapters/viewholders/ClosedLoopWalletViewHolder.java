package com.payu.ui.model.adapters.viewholders;

import android.view.View;

import com.payu.base.models.PaymentMode;
import com.payu.base.models.SodexoCardOption;

/**
 * PLACEHOLDER, compile only: a PayU class that another issue writes (the PayU checkout screens);
 * the PayU branches of the merged Cashfree listeners name it. Delete it when the real one lands.
 */
public class ClosedLoopWalletViewHolder {
    public static void b(SodexoCardOption option, ClosedLoopWalletViewHolder holder, PaymentMode mode, View view) {
        throw new UnsupportedOperationException("placeholder");
    }
}
