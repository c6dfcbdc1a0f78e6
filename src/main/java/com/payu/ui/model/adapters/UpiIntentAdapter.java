package com.payu.ui.model.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The UPI-intent apps list, as the PayU branches of the merged Cashfree click listeners name it
 * (ItemClickListener action 3, OptionClickListener's default): only its row clicks are declared,
 * and they are not implemented here.
 */
public abstract class UpiIntentAdapter extends RecyclerView.Adapter {
    public static void onRowClick(UpiIntentAdapter adapter, View itemView, int position, View view) {
        throw new UnsupportedOperationException("placeholder");
    }

    public abstract static class HorizontalViewHolder {
        public static void onRowClick(UpiIntentAdapter adapter, int position, View view) {
            throw new UnsupportedOperationException("placeholder");
        }
    }
}
