/*
 * Dispatches row clicks from several list adapters through one listener type and picks the handler
 * by the action code fixed at construction. Codes 0 and 1 check the row's radio, record the pick
 * in the adapter, put the payment data on the owning dialog's proceed button tag and enable that
 * button. Codes 2, 3, 4 and any other value pass the adapter, position, extra object and clicked
 * view to static onRowClick methods. Since adapter and extra are plain Objects, they must match
 * the code or the casts throw ClassCastException.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.ui.hidden.checkout.QuickPaymentOption;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.AppPaymentInitiationData;
import com.payu.base.models.UPIOption;
import com.payu.ui.model.adapters.SavedCardsListAdapter;
import com.payu.ui.model.adapters.UpiIntentAdapter;

import java.util.ArrayList;
import java.util.HashSet;

public final class ItemClickListener implements View.OnClickListener {
    // Selects which click handler below runs
    public final int action;
    /**
     * Cast by action: QuickPaymentModeAdapter for 0, UpiAppAdapter for 1, SavedCardsListAdapter
     * for 2, UpiIntentAdapter for 3, and k for 4 and every other code.
     */
    public final Object adapter;
    public final int position;
    /**
     * Depending on action this is the row's view holder, radio button, view, PaymentMode or
     * UPIOption; see the cases below.
     */
    public final Object extra;

    /**
     * Always uses action 2, the saved-card row handler.
     */
    public ItemClickListener(SavedCardsListAdapter adapter, SavedCardsListAdapter.ViewHolder extra, int position) {
        this.action = 2;
        this.adapter = adapter;
        this.position = position;
        this.extra = extra;

    }

    public ItemClickListener(Object adapter, int position, int action, Object extra) {
        this.action = action;
        this.adapter = adapter;
        this.extra = extra;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        QuickPaymentViewHolder holder;
        QuickPaymentModeAdapter quickPaymentModeAdapter;
        PaymentInitiationData paymentInitiationData;
        QuickPaymentOption paymentOption;
        switch(this.action) {
            case 0:
                quickPaymentModeAdapter = (QuickPaymentModeAdapter)this.adapter;
                holder = (QuickPaymentViewHolder)this.extra;
                final int clickedPosition = this.position;

                holder.radioButton.setChecked(true);
                // The pick outlasts rebinds: row 0 no longer takes it back.
                quickPaymentModeAdapter.selectFirst = false;
                quickPaymentModeAdapter.checkedPosition = clickedPosition;

                // Every holder the adapter has bound is in this set, so unchecking all but the
                // clicked one leaves only the clicked holder's radio checked.
                HashSet<Selectable> selectedAdapters = quickPaymentModeAdapter.selectedHolders;
                for (Selectable curHolder : selectedAdapters) {
                    if (curHolder != holder) {
                        ((QuickPaymentViewHolder) curHolder).radioButton.setChecked(false);
                    }
                }

                // The item is read at the position captured when this listener was bound, so the
                // list must not have changed since that bind.
                paymentOption = quickPaymentModeAdapter.items.get(clickedPosition);
                paymentInitiationData = new PaymentInitiationData(paymentOption.mode);
                paymentInitiationData.setName(paymentOption.name);
                paymentInitiationData.setCode(paymentOption.code);
                paymentInitiationData.setPhoneNo(paymentOption.phoneNo);
                paymentInitiationData.setId(paymentOption.id);
                // The adapter's host must be owned by a QuickCheckoutDialog; the tag holds the
                // data for the chosen option.
                QuickCheckoutDialog quickCheckoutDialog = (QuickCheckoutDialog) quickPaymentModeAdapter.host.owner;
                quickCheckoutDialog.proceedButton.setTag(paymentInitiationData);
                quickCheckoutDialog.proceedButton.setEnabled(true);
                break;
            case 1:
                UpiAppAdapter upiAppAdapter = (UpiAppAdapter)this.adapter;
                AppCompatRadioButton appCompatRadioButton = (AppCompatRadioButton)this.extra;
                appCompatRadioButton.setChecked(true);
                ArrayList apps = upiAppAdapter.apps;
                int appPosition = this.position;
                // notifyDataSetChanged rebinds every visible row against the newly stored
                // selectedAppId.
                upiAppAdapter.selectedAppId = ((CFUPIApp) apps.get(appPosition)).getAppId();
                upiAppAdapter.notifyDataSetChanged();

                CFUPIApp app = (CFUPIApp) upiAppAdapter.apps.get(appPosition);
                String appId = app.getAppId();
                String base64Icon = app.getBase64Icon();
                String displayName = app.getDisplayName();

                MoreOptionsDialog dialog = (MoreOptionsDialog) upiAppAdapter.host.owner;
                // The intent option carries mode UPI_INTENT plus the app's ID, base64 icon and
                // display name, and the adapter's host must be owned by a MoreOptionsDialog.
                dialog.proceedButton.setTag(new AppPaymentInitiationData(PaymentMode.UPI_INTENT,
                        appId, base64Icon, displayName));
                dialog.proceedButton.setEnabled(true);

                break;
            case 2:
                final int position = this.position;
                SavedCardsListAdapter.ViewHolder savedCardVH = (SavedCardsListAdapter.ViewHolder)this.extra;
                SavedCardsListAdapter adapter = (SavedCardsListAdapter)this.adapter;
                // Passes the click, together with the holder and position captured at bind time,
                // to the adapter's static row handler.
                SavedCardsListAdapter.ViewHolder.onRowClick(adapter, position, savedCardVH, view);
                break;
            case 3:
                View upiIntentView = (View)this.extra;
                int upiIntentPosition = this.position;
                UpiIntentAdapter.onRowClick((UpiIntentAdapter) this.adapter, upiIntentView, upiIntentPosition, view);
                break;

            case 4:
                com.payu.base.models.PaymentMode mode = (com.payu.base.models.PaymentMode)this.extra;
                int modePosition = this.position;
                com.payu.ui.view.fragments.l.onRowClick((com.payu.ui.view.fragments.k) this.adapter, mode, modePosition, view);
                break;

            // Any code other than 0 to 4 lands here and expects a UPIOption as extra.
            default:
                UPIOption upiOption = (UPIOption)this.extra;
                int optionPosition = this.position;
                com.payu.ui.view.fragments.l.onRowClick((com.payu.ui.view.fragments.k) this.adapter, upiOption, optionPosition, view);
                break;
        }

    }
}
