package com.payu.ui.model.adapters.viewholders;

import android.view.View;

import com.payu.base.models.PaymentMode;
import com.payu.base.models.SodexoCardOption;

/**
 * A meal-card or closed-loop wallet row, as the PayU branch of the merged Cashfree
 * CheckoutClickListener names it (its default case): only its row click is declared, and it is
 * not implemented here.
 */
public class ClosedLoopWalletViewHolder {
    public static void onRowClick(SodexoCardOption option, ClosedLoopWalletViewHolder holder, PaymentMode mode, View view) {
        throw new UnsupportedOperationException("placeholder");
    }
}
