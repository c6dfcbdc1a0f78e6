package com.payu.ui.view.fragments;

import android.view.ViewTreeObserver;

/** Once the saved cards screen is laid out, it starts following the list's layout updates. */
public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final SavedCardsFragment fragment;

    public GlobalLayoutListener(SavedCardsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Called on every layout pass while this listener stays registered, so
        // observeLayoutUpdates must cope with being called again.
        fragment.observeLayoutUpdates();
    }
}
