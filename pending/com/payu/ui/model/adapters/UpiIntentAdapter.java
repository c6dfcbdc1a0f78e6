package com.payu.ui.model.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * PLACEHOLDER, compile only: a PayU class that another issue writes (the PayU checkout screens);
 * the PayU branches of the merged Cashfree listeners name it. Delete it when the real one lands.
 */
public abstract class UpiIntentAdapter extends RecyclerView.Adapter {
    public static void a(UpiIntentAdapter adapter, View itemView, int position, View view) {
        throw new UnsupportedOperationException("placeholder");
    }

    public abstract static class HorizontalViewHolder {
        public static void a(UpiIntentAdapter adapter, int position, View view) {
            throw new UnsupportedOperationException("placeholder");
        }
    }
}
