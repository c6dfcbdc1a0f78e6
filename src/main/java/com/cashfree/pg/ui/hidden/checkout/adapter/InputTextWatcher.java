/*
 * Watches a card expiry field belonging either to a CardInfoViewHolder (type 0) or to a
 * PaymentSubview (any other type). It stores the text before each change in the shared one-element
 * array and clears the expiry error on every edit. After two characters are typed it adds a slash;
 * on any other change it refreshes the target's pay button.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.text.Editable;
import android.text.TextWatcher;

import com.cashfree.pg.ui.hidden.checkout.subview.payment.PaymentSubview;

public final class InputTextWatcher implements TextWatcher {

    /**
     * Filled by beforeTextChanged and read in afterTextChanged within the same edit.
     */
    public final String[] previousText;
    // CardInfoViewHolder when inputType is 0, PaymentSubview otherwise
    public final Object target;
    public final int inputType;


    public InputTextWatcher(String[] previousText, Object target, int inputType) {
        this.inputType = inputType;
        this.target = target;
        this.previousText = previousText;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (inputType) {
            case 0:
                previousText[0] = s.toString();
                break;
            default:
                previousText[0] = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the previous expiry error, which returns only when validation sets it
        // again.
        switch (inputType) {
            case 0:
                ((CardInfoViewHolder) target).cardDateLayout.setErrorEnabled(false);
                break;
            default:
                ((PaymentSubview) target).cardDateLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (inputType) {
            case 0:
                // Adds the slash only when the text grew to exactly two characters: typing turns
                // "0" into "07", then "07/" with the cursor at 3. The setText call re-enters this
                // watcher with "07" stored and three characters now, so it takes the else branch
                // and updates the button. Deleting "07/" back to "07" shrinks the text, so no
                // slash is re-added.
                if (previousText[0].length() < s.length() && s.length() == 2) {
                    ((CardInfoViewHolder) target).cardDateInput.setText(s + "/");
                    ((CardInfoViewHolder) target).cardDateInput.setSelection(3);
                } else {
                    CardInfoViewHolder.updateButtonState(((CardInfoViewHolder) target));
                }
                break;

            default:
                // Same slash rule as type 0, applied to the PaymentSubview's expiry field and
                // button.
                if (previousText[0].length() < s.length() && s.length() == 2) {
                    ((PaymentSubview) target).cardDateInput.setText(s + "/");
                    ((PaymentSubview) target).cardDateInput.setSelection(3);
                } else {
                    PaymentSubview.updateButtonState(((PaymentSubview) target));
                }

        }

    }
}
