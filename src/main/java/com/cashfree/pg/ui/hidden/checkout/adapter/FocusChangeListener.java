package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.view.View;

/**
 * Validation runs when a field gains focus. Type picks the validateFields argument: 0 gives 2, 1
 * gives 3, and any other value gives 4. Losing focus does nothing.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int type;
    public final CardInfoViewHolder holder;

    public FocusChangeListener(CardInfoViewHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.type) {
            case 0:
                if (!hasFocus) {
                    return;
                } else {
                    holder.validateFields(2);
                    return;
                }
            case 1:
                if (!hasFocus) {
                    return;
                } else {
                    holder.validateFields(3);
                    return;
                }
            default:
                if (!hasFocus) {
                    return;
                } else {
                    holder.validateFields(4);
                    return;
                }
        }
    }
}
