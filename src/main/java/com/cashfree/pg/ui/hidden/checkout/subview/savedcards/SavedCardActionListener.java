package com.cashfree.pg.ui.hidden.checkout.subview.savedcards;

import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;

/**
 * Actions on a saved card row.
 */
public interface SavedCardActionListener {
    /**
     * Receives the card whose delete was tapped. The row stays on screen until
     * SavedCardsSubview.remove is called with its instrument id.
     */
    void onDeleteClicked(SavedCardsResponse.SavedCards savedCard);
}
