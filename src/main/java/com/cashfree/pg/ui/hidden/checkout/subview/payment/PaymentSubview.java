package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cashfree.pg.core.hidden.utils.CardUtil;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The card form's expiry field, its pay button and its NFC hint (tap a card to fill the form).
 * The screen builds no card form for a new card yet, so none is made.
 */
public final class PaymentSubview {
    public TextInputLayout cardDateLayout;
    public EditText cardDateInput;
    public View payButton;
    public TextView nfcHint;

    /** Pay is enabled on a valid MM/YY expiry. */
    public static void updateButtonState(PaymentSubview subview) {
        subview.payButton.setEnabled(CardUtil.isValidDateInMMYY(subview.cardDateInput.getText().toString()));
    }

    /** Shows what the device's NFC state allows: the hint while NFC is on. */
    public void a0(g state) {
        nfcHint.setVisibility(state == g.NFC_ENABLED ? View.VISIBLE : View.GONE);
    }
}
