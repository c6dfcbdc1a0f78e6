/*
 * Reformats the card number field as the user types, moving the cursor to the position CardUtil
 * returns, and shows the card type icon that matches the digits.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cashfree.pg.core.hidden.utils.CardType;
import com.cashfree.pg.core.hidden.utils.CardUtil;

public final class CardNumberTextWatcher implements TextWatcher {
    public final CardInfoViewHolder holder;

    public CardNumberTextWatcher(CardInfoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // The current cursor position goes in, so the result carries a cursor position for the
        // reformatted text.
        CardUtil.CardFormatResult cardNumberFormatted = CardUtil.getCardNumberFormatted(text, this.holder.cardNumberInput.getSelectionStart());
        CardType cardType = CardUtil.getCardType(editable.toString());
        // A card type with no front image hides the icon. Otherwise the icon is shown.
        if (cardType.getFrontResource() == null) {
            this.holder.cardTypeIcon.setVisibility(View.GONE);
        } else {
            this.holder.cardTypeIcon.setImageResource(cardType.getFrontResource());
            this.holder.cardTypeIcon.setVisibility(View.VISIBLE);
        }
        // Only unchanged text refreshes the pay button here. After a reformat, setText fires this
        // watcher again on the new text.
        if (!cardNumberFormatted.isUpdated()) {
            CardInfoViewHolder.updateButtonState(this.holder);
            return;
        }
        this.holder.cardNumberInput.setText(cardNumberFormatted.getFormattedNumber());
        this.holder.cardNumberInput.setSelection(cardNumberFormatted.getCursorPosition());
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any keystroke clears the card number error shown on the layout.
        this.holder.cardNumberLayout.setErrorEnabled(false);
    }
}
