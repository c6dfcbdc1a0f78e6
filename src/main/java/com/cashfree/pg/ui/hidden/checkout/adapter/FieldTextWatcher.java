/*
 * Shared watcher for two card form fields: type 0 serves the card holder name and any other type
 * serves the CVV.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.text.Editable;
import android.text.TextWatcher;

public final class FieldTextWatcher implements TextWatcher {
    public final int type;
    public final CardInfoViewHolder holder;

    public FieldTextWatcher(CardInfoViewHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Both branches do the same thing: every edit rechecks the pay button state.
        switch (this.type) {
            case 0:
                CardInfoViewHolder.updateButtonState(this.holder);
                return;
            default:
                CardInfoViewHolder.updateButtonState(this.holder);
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Typing clears the error on this watcher's field: the holder layout for type 0 and the
        // CVV layout otherwise.
        switch (this.type) {
            case 0:
                this.holder.cardHolderLayout.setErrorEnabled(false);
                return;
            default:
                this.holder.cardCvvLayout.setErrorEnabled(false);
                return;
        }
    }
}
