package com.cashfree.pg.ui.hidden.checkout.subview;

import android.view.View;
import android.widget.TextView;

import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.ui.R;

import java.util.Locale;

/**
 * The checkout screen's header: the merchant's logo, the pay-to line and the amount.
 */
public final class CheckoutToolbar {
    public final View view;
    public final CFNetworkImageView logo;
    public final TextView payToText;
    public final TextView amountText;
    private final TextView initial;

    public CheckoutToolbar(View view) {
        this.view = view;
        logo = view.findViewById(R.id.iv_merchant_logo);
        payToText = view.findViewById(R.id.tv_merchant_name);
        amountText = view.findViewById(R.id.tv_order_amount);
        initial = view.findViewById(R.id.tv_merchant_initial);
    }

    /** Without a logo to show, the merchant's initial stands in for it. */
    public void showInitial(MerchantInfo merchantInfo) {
        String name = merchantInfo.getMerchantName();
        // Gone rather than invisible, so the initial takes the logo's space.
        logo.setVisibility(View.GONE);
        // An empty name leaves the initial blank. Locale.ROOT keeps the result the same on every
        // device locale, e.g. "acme" shows "A".
        initial.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.ROOT));
        initial.setVisibility(View.VISIBLE);
    }
}
