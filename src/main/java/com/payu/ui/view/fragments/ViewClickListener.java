package com.payu.ui.view.fragments;

import android.view.View;

/** The saved cards screen's clicks: 0 view more, 1 add card, 2 No on the delete sheet. */
public final class ViewClickListener implements View.OnClickListener {
    private final SavedCardsFragment fragment;
    /**
     * 0 is view more and 1 is add card. Every other type cancels the delete.
     */
    private final int type;

    public ViewClickListener(SavedCardsFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0: fragment.onViewMoreClicked(view); break;
            case 1: fragment.onAddCardClicked(view); break;
            default: fragment.onDeleteCancelled(view); break;
        }
    }
}
