/*
 * Holds the views of one quick payment row, found by ID in the inflated item layout, and applies
 * the theme to them. All three texts take the primary text colour, and the radio is tinted with
 * the navigation bar colour when checked and grey otherwise. Implementing Selectable lets the
 * adapter keep the holder in the set whose radios are unchecked on each new pick. getModeTitle
 * supplies the label the adapter shows for a row's payment mode.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.R;

import java.util.Locale;

public final class QuickPaymentViewHolder extends RecyclerView.ViewHolder implements Selectable {

    public final RelativeLayout appLayout;
    public final CFNetworkImageView appImage;
    public final TextView appName;
    public final TextView paymentNumber;
    public final TextView appMode;
    public final AppCompatRadioButton radioButton;
    public final CFTheme theme;

    public QuickPaymentViewHolder(View itemView, CFTheme theme) {
        super(itemView);

        appLayout = itemView.findViewById(R.id.quick_checkout_app);
        appImage = itemView.findViewById(R.id.app_img);
        appName = itemView.findViewById(R.id.app_name);
        paymentNumber = itemView.findViewById(R.id.tv_payment_no);
        appMode = itemView.findViewById(R.id.app_mode);
        radioButton = itemView.findViewById(R.id.rb_quick_checkout);
        this.theme = theme;

        // Index-aligned with states: the first colour goes with state_checked and the second with
        // the unchecked state.
        int[] colours = new int[]{
                Color.parseColor(theme.getNavigationBarBackgroundColor()),
                Color.GRAY
        };

        // Color.parseColor throws IllegalArgumentException for a theme string it cannot parse, so
        // a bad theme fails as soon as the holder is created.
        int primaryTextColor = Color.parseColor(theme.getPrimaryTextColor());

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked},
        };

        appName.setTextColor(primaryTextColor);
        paymentNumber.setTextColor(primaryTextColor);
        appMode.setTextColor(primaryTextColor);
        CompoundButtonCompat.setButtonTintList(radioButton, new ColorStateList(states, colours));

    }

    public String getModeTitle(PaymentMode paymentMode) {
        switch (paymentMode) {
            case WALLET:
                return this.itemView.getResources().getString(R.string.cf_title_wallet);
            case PAY_LATER:
                return this.itemView.getResources().getString(R.string.cf_title_pay_later);
            case NET_BANKING:
                return this.itemView.getResources().getString(R.string.cf_title_nb);
            case UPI_COLLECT:
            case UPI_INTENT:
                // Locale.ROOT keeps the upper-casing the same whatever the device locale, so
                // language-specific case rules, such as the Turkish dotted capital I, do not
                // apply.
                return this.itemView.getResources().getString(R.string.cf_title_upi).toUpperCase(Locale.ROOT);
            // Any other mode gets the same upper-cased UPI title.
            default:
                return this.itemView.getResources().getString(R.string.cf_title_upi).toUpperCase(Locale.ROOT);
        }
    }
}
