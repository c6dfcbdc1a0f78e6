package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.view.View;

/**
 * Validation runs when a field gains focus. Type picks the validateFields argument: 0 gives 2, 1
 * gives 3, and any other value gives 4. Losing focus does nothing beyond a null check.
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
                CardInfoViewHolder cardInfoViewHolder = this.holder;
                if (!hasFocus) {
                    // This only throws NullPointerException if the holder is null.
                    cardInfoViewHolder.getClass();
                    return;
                } else {
                    cardInfoViewHolder.validateFields(2);
                    return;
                }
            case 1:
                CardInfoViewHolder cardInfoViewHolder2 = this.holder;
                if (!hasFocus) {
                    cardInfoViewHolder2.getClass();
                    return;
                } else {
                    cardInfoViewHolder2.validateFields(3);
                    return;
                }
            default:
                CardInfoViewHolder cardInfoViewHolder3 = this.holder;
                if (!hasFocus) {
                    cardInfoViewHolder3.getClass();
                    return;
                } else {
                    cardInfoViewHolder3.validateFields(4);
                    return;
                }
        }
    }
}
