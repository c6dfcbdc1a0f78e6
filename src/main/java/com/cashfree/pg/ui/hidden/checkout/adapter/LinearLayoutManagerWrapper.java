package com.cashfree.pg.ui.hidden.checkout.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager made without a context (LinearLayoutManager does not use one).
 */
public final class LinearLayoutManagerWrapper extends LinearLayoutManager {
    public LinearLayoutManagerWrapper(int orientation) {
        // Not reversed: the first item sits at the start of the list.
        super(null, orientation, false);
    }
}
