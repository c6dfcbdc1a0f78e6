/*
 * Adds the EMI row to the checkout's list and opens the EMI bank dialog when the row is tapped.
 * The row's subtitle counts the EMI banks in the config. open() shares the activity's activeDialog
 * field, so a new dialog replaces whatever dialog is already showing.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.checkout.dialog.EmiOptionsDialog;

/**
 * The EMI mode: a row that opens the list of banks offering EMI on the order.
 */
public final class EmiSubview extends android.support.v4.media.session.PaymentModeView {
    public final CashfreeNativeCheckoutActivity activity;
    public final ConfigResponse config;

    public EmiSubview(CashfreeNativeCheckoutActivity activity, ViewGroup parent, ConfigResponse config) {
        this.activity = activity;
        this.config = config;
        // The view is inflated without attaching it to parent, so addView puts it at the end of
        // the list.
        View view = LayoutInflater.from(activity).inflate(R.layout.cf_item_payment_mode_emi, parent, false);
        parent.addView(view);
        ((TextView) view.findViewById(R.id.tv_mode_subtitle)).setText(activity.getResources().getQuantityString(
                R.plurals.cf_emi_banks, config.getPaymentModes().getEMI().size(), config.getPaymentModes().getEMI().size()));
        view.setOnClickListener(v -> open());
    }

    @Override
    public void open() {
        // A dialog that is still showing is dismissed first, so the new one does not stack over
        // it.
        if (activity.activeDialog != null && activity.activeDialog.isShowing()) {
            activity.activeDialog.dismiss();
        }
        // The dialog gets the activity's theme, the order details for the amount, and the config's
        // EMI list.
        activity.activeDialog = new EmiOptionsDialog(activity, activity.theme, config.getOrderDetails(), config.getPaymentModes().getEMI());
        activity.activeDialog.show();
    }
}
