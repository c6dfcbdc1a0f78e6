/*
 * Row click listener whose type decides how the adapter and position are used. Type 0 selects an
 * EMI plan inside EmiDetailAdapter and updates the card detail row of the plan selector's adapter.
 * Type 1 expands or collapses a bank in EmiOptionsDialog and logs the tap, and types 2 and above
 * forward to the PayU adapters' onRowClick. Selection and expansion state live in the adapter and
 * option objects, so this listener keeps only its position.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPaymentOption;
import com.cashfree.pg.ui.hidden.checkout.dialog.EmiOptionsDialog;
import com.google.firebase.messaging.EmiPlanSelector;
import com.payu.ui.model.adapters.OtherPaymentOptionsAdapter;
import com.payu.ui.model.adapters.UpiIntentAdapter;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;

public final class OptionClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Type 0 needs an EmiDetailAdapter, type 1 an EmiBankAdapter, type 2 an
     * OtherPaymentOptionsAdapter and any other type a UpiIntentAdapter.
     */
    public final RecyclerView.Adapter adapter;
    public final int position;

    public OptionClickListener(RecyclerView.Adapter adapter, int position, int type) {
        this.type = type;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                EmiDetailAdapter emiDetailAdapter = (EmiDetailAdapter) this.adapter;
                int previousPosition = emiDetailAdapter.selectedPosition;
                int newPosition = this.position;
                // Stored before the redraws below, so both the old row and the new row bind
                // against the new selection.
                emiDetailAdapter.selectedPosition = newPosition;
                EmiPlanSelector planSelector = emiDetailAdapter.planSelector;
                EmiPaymentOption emiPaymentOption = (EmiPaymentOption) planSelector.emiOption;
                boolean emiCardDetailViewAdded = emiPaymentOption.isEmiCardDetailViewAdded();
                RecyclerView.Adapter cardDetailAdapter = (EmiDetailAdapter) planSelector.detailAdapter;
                ArrayList detailRows = (ArrayList) planSelector.rows;
                // The first selection appends the card detail item as a new last row. Later
                // selections only redraw that row, with the chosen plan's total as the payload.
                if (!emiCardDetailViewAdded) {
                    detailRows.add(emiPaymentOption.getEmiDetailInfoForCard());
                    cardDetailAdapter.notifyItemInserted(detailRows.size() - 1);
                } else {
                    double totalAmount = emiDetailAdapter.emiOption.getSchemes().get(newPosition).getTotalAmount();
                    cardDetailAdapter.notifyItemChanged(detailRows.size() - 1, Double.valueOf(totalAmount));
                }
                // Redraws the previous and new rows; for example, moving from 1 to 3 refreshes
                // rows 1 and 3, and tapping the selected row refreshes it twice.
                emiDetailAdapter.notifyItemChanged(previousPosition);
                emiDetailAdapter.notifyItemChanged(emiDetailAdapter.selectedPosition);
                return;
            case 1:
                EmiOptionsDialog dialog = ((EmiBankAdapter) this.adapter).dialog;
                EmiPaymentOption tappedBank = dialog.emiOptions.get(this.position);
                AbstractMap map = new HashMap();
                map.put("payment_mode", PaymentMode.EMI_CARD.name());
                map.put("payment_method", tappedBank.getEmiOption().getName());
                // Logged on every tap, whether the tap expands or collapses the bank.
                AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select, map);
                tappedBank.setEmiPlanViewExpanded(!tappedBank.isEmiPlanViewExpanded());
                dialog.optionsAdapter.notifyItemChanged(this.position);
                // Collapses every other expanded bank, so afterwards at most the tapped one is
                // open. Tapping an open bank leaves all of them closed.
                for (int i = 0; i < dialog.emiOptions.size(); i++) {
                    EmiPaymentOption bank = dialog.emiOptions.get(i);
                    if (bank.isEmiPlanViewExpanded() && i != this.position) {
                        bank.setEmiPlanViewExpanded(!bank.isEmiPlanViewExpanded());
                        dialog.optionsAdapter.notifyItemChanged(i);
                    }
                }
                return;
            case 2:
                // Delegates row handling to the PayU adapter with the stored position.
                OtherPaymentOptionsAdapter.ViewHolder.onRowClick((OtherPaymentOptionsAdapter) this.adapter, this.position, view);
                return;
            default:
                UpiIntentAdapter.HorizontalViewHolder.onRowClick((UpiIntentAdapter) this.adapter, this.position, view);
                return;
        }
    }
}
