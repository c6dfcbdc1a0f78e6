package com.payu.ui.model.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * PLACEHOLDER, compile only: a PayU class that another issue writes (the PayU checkout screens);
 * the PayU branches of the merged Cashfree listeners name it. Delete it when the real one lands.
 */
public abstract class OtherPaymentOptionsAdapter extends RecyclerView.Adapter {
    public abstract static class ViewHolder {
        public static void b(OtherPaymentOptionsAdapter adapter, int position, View view) {
            throw new UnsupportedOperationException("placeholder");
        }
    }
}
