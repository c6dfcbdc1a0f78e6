/*
 * Loads the config for the seamless screen on its own single-thread executor by reusing
 * PaymentViewModel.fetchConfig.
 */
package com.cashfree.pg.ui.hidden.viewModel;

import androidx.media3.exoplayer.ThreadHandler;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity;

import java.util.concurrent.Executors;

/**
 * The seamless UPI screen's model: loads the order's config for the screen.
 */
public final class SeamlessViewModel {
    public final CFDropSeamlessActivity activity;
    private final ThreadHandler handler = new ThreadHandler(Executors.newSingleThreadExecutor());

    public SeamlessViewModel(CFDropSeamlessActivity activity) {
        this.activity = activity;
    }

    public void fetchConfig(CFSession session) {
        // Passing null asks for every mode the order enables, and the callback object is given
        // this model.
        PaymentViewModel.fetchConfig(session, null, handler, new androidx.emoji2.viewsintegration.h(this, 26));
    }
}
