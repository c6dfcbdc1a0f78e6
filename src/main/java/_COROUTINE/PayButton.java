/*
 * Sets a MaterialButton's label to "Pay" followed by a currency symbol and the amount to two
 * decimals, and gives the button enabled and disabled colour lists built from the theme.
 */
package _COROUTINE;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.cashfree.pg.core.api.CFTheme;
import com.google.android.material.button.MaterialButton;

import java.util.Locale;

/**
 * The second checkout's pay button: "Pay" with the amount, in the theme's button colours (grey
 * while disabled).
 */
public final class PayButton {

    public static void showAmount(MaterialButton button, String currency, double amount, CFTheme theme) {
        // Only INR and USD map to a symbol, and any other code is shown as given, so "EUR" with
        // 10.5 reads "Pay EUR 10.50".
        String symbol = "INR".equals(currency) ? "₹" : "USD".equals(currency) ? "$" : currency;
        // Locale.ROOT keeps the decimal separator a dot whatever the device locale, so 1234.5
        // becomes "1234.50".
        button.setText(String.format(Locale.ROOT, "Pay %s %.2f", symbol, amount));
        // The first state that matches wins: enabled takes the theme colours, and the negated
        // entry (disabled) takes a grey background and white text.
        int[][] states = {{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}};
        // Color.parseColor throws IllegalArgumentException on a theme string it cannot parse, for
        // example "#12345".
        button.setBackgroundTintList(new ColorStateList(states,
                new int[]{Color.parseColor(theme.getButtonBackgroundColor()), Color.GRAY}));
        button.setTextColor(new ColorStateList(states, new int[]{Color.parseColor(theme.getButtonTextColor()), Color.WHITE}));
    }
}
