package com.cashfree.pg.ui.hidden.checkout.subview;

import android.view.View;
import android.widget.TextView;

import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.ui.R;

import java.util.Locale;

/**
 * The checkout screen's header: the merchant's logo, the pay-to line (e) and the amount (f).
 */
public final class e {
    public final View a;
    public final CFNetworkImageView b_3;
    public final TextView e;
    public final TextView f;
    private final TextView initial;

    public e(View a) {
        this.a = a;
        b_3 = a.findViewById(R.id.iv_merchant_logo);
        e = a.findViewById(R.id.tv_merchant_name);
        f = a.findViewById(R.id.tv_order_amount);
        initial = a.findViewById(R.id.tv_merchant_initial);
    }

    /** Without a logo to show, the merchant's initial stands in for it. */
    public void a(MerchantInfo merchantInfo) {
        String name = merchantInfo.getMerchantName();
        b_3.setVisibility(View.GONE);
        initial.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.ROOT));
        initial.setVisibility(View.VISIBLE);
    }
}
