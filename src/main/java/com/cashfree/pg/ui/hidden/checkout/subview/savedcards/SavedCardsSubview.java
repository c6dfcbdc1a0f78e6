/*
 * Adds the saved-cards mode with one row per saved card. Each row is tagged with its instrument id
 * so remove() can find it later. The delete button only reports the card to the listener; this
 * class drops a row only in remove().
 */
package com.cashfree.pg.ui.hidden.checkout.subview.savedcards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.ui.R;

/**
 * The card mode: the customer's saved cards, each with a delete action.
 */
public final class SavedCardsSubview extends android.support.v4.media.session.PaymentModeView {
    private final View body;
    private final ViewGroup list;

    public SavedCardsSubview(SavedCardActionListener listener, ViewGroup parent, SavedCardsResponse savedCards) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cf_item_saved_cards, parent, false);
        parent.addView(view);
        body = view.findViewById(R.id.ll_mode_body);
        list = view.findViewById(R.id.ll_saved_cards);
        // Tapping the title toggles the body between shown and hidden, while open() only ever
        // shows it.
        view.findViewById(R.id.tv_mode_title).setOnClickListener(v -> body.setVisibility(body.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        for (SavedCardsResponse.SavedCards card : savedCards.getSavedCards()) {
            View row = inflater.inflate(R.layout.cf_item_saved_card, list, false);
            // The tag is the lookup key for remove(), and findViewWithTag matches it with equals.
            row.setTag(card.getInstrumentID());
            ((TextView) row.findViewById(R.id.tv_saved_card_number)).setText(card.getInstrumentDisplay());
            row.findViewById(R.id.btn_delete_card).setOnClickListener(v -> listener.onDeleteClicked(card));
            list.addView(row);
        }
    }

    /** Drops the card's row. */
    public void remove(String instrumentId) {
        // If two rows share an id, only the first one found is removed. An unknown id leaves the
        // list unchanged.
        View row = list.findViewWithTag(instrumentId);
        if (row != null) {
            list.removeView(row);
        }
    }

    @Override
    public void open() {
        body.setVisibility(View.VISIBLE);
    }
}
