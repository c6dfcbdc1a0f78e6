/*
 * Lists the EMI banks from its own copy of the given options, one row per bank with its name and
 * logo. When a bank's option is marked expanded, binding builds a nested EmiDetailAdapter over a
 * fresh copy of that bank's plan rows, with an EmiPlanSelector attached. A collapsed bank empties
 * the nested list still held by its reused holder. Each header click goes to an
 * OptionClickListener with the bank's position and type 1.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPaymentOption;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.checkout.dialog.EmiOptionsDialog;
import com.cashfree.pg.ui.hidden.utils.UrlUtil;
import com.google.firebase.messaging.EmiPlanSelector;

import java.util.ArrayList;
import java.util.List;

public final class EmiBankAdapter extends RecyclerView.Adapter {

    public final CFTheme theme;
    /**
     * Raw list whose elements are cast to EmiPaymentOption when bound.
     */
    public final ArrayList emiPaymentOptions = new ArrayList<>();
    public final OrderDetails orderDetails;
    /**
     * The list of the last expanded bank to bind; a collapsing row clears only its own holder's
     * list.
     */
    public ArrayList expandedDetails = new ArrayList<>();
    public CashfreeNativeCheckoutActivity activity;
    public EmiOptionsDialog dialog;

    public EmiBankAdapter(CFTheme theme, OrderDetails orderDetails, ArrayList emis, CashfreeNativeCheckoutActivity activity, EmiOptionsDialog dialog) {
        this.theme = theme;
        this.orderDetails = orderDetails;
        emiPaymentOptions.clear();
        // Adding or removing items in the caller's list later does not change the row count here.
        emiPaymentOptions.addAll(emis);
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return emiPaymentOptions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmiBankViewHolder emiBankViewHolder = (EmiBankViewHolder) holder;
        // The holder's current adapter position is used both to fetch the option and as the index
        // passed to the click listener.
        int bankPos = emiBankViewHolder.getAdapterPosition();
        EmiPaymentOption emiPaymentOption = (EmiPaymentOption) emiPaymentOptions.get(bankPos);
        // The lower-cased nick is the key for the "128/" logo URL; a null nick throws
        // NullPointerException here.
        String fileName = emiPaymentOption.getEmiOption().getNick().toLowerCase();
        String img = UrlUtil.getUrlFromKey(fileName, "128/");
        String bankName = emiPaymentOption.getEmiOption().getName();
        if (bankName != null) {
            // Strips hyphens and a final " EMI" in any case, e.g. "HDFC-Bank EMI" becomes
            // "HDFCBank".
            bankName = bankName.replace("-", "").replaceAll(" [eE][mM][iI]$", "");
            emiBankViewHolder.bankName.setText(bankName);
        }
        // The placeholder drawable shows while the logo loads or if it fails.
        emiBankViewHolder.bankImage.loadUrl(img, R.drawable.cf_ic_bank_placeholder);
        // The option's card-detail-view-added flag is reset on every bind, before any plan list is
        // rebuilt.
        emiPaymentOption.resetEmiCardDetailViewAddedFlag();
        if (emiPaymentOption.isEmiPlanViewExpanded()) {
            emiBankViewHolder.setExpanded(true);
            List planRows = emiPaymentOption.getEmiDetailInfo();
            // A new copy of the plan rows is shared by the detail adapter and the selector, so
            // clearing it on collapse leaves the option's own list untouched.
            expandedDetails = new ArrayList<>(planRows);
            EmiDetailAdapter emiDetailAdapter =
                    new EmiDetailAdapter(
                            emiBankViewHolder.theme,
                            emiPaymentOption.getEmiOption(),
                            expandedDetails,
                            orderDetails.getOrderCurrency());
            emiDetailAdapter.planSelector = new EmiPlanSelector(
                    activity,
                    emiPaymentOption,
                    expandedDetails,
                    emiDetailAdapter, 15);
            // Every expanded bind installs a new layout manager and adapter, even on a reused
            // holder.
            emiBankViewHolder
                    .detailRecycler
                    .setLayoutManager(new LinearLayoutManagerWrapper(RecyclerView.VERTICAL));
            emiBankViewHolder.detailRecycler.setAdapter(emiDetailAdapter);
            // Removing before adding leaves a single divider on the nested list across repeated
            // binds, using the custom drawable when it loaded.
            if (emiBankViewHolder.dividerDecoration != null) {
                emiBankViewHolder.detailRecycler.removeItemDecoration(
                        emiBankViewHolder.dividerDecoration);
                if (emiBankViewHolder.dividerDrawable != null) {
                    emiBankViewHolder.dividerDecoration.setDrawable(
                            emiBankViewHolder.dividerDrawable);
                }
                emiBankViewHolder.detailRecycler.addItemDecoration(
                        emiBankViewHolder.dividerDecoration);
            }
        } else {
            emiBankViewHolder.setExpanded(false);
            if (emiBankViewHolder.detailRecycler.getAdapter() != null) {
                // This holder's own list: expandedDetails may already belong to a bank expanded
                // in the same pass.
                ArrayList details = ((EmiDetailAdapter) emiBankViewHolder.detailRecycler.getAdapter()).detailItems;
                if (details != null) {
                    // The count is taken before clearing so the notified range covers the rows
                    // that were shown; for example, 4 plan rows give the range (0, 4).
                    int detailsCount = details.size();
                    details.clear();
                    emiBankViewHolder
                            .detailRecycler
                            .getAdapter()
                            .notifyItemRangeChanged(0, detailsCount);
                }
            }
        }

        // A new listener is made on each bind so it carries the current position.
        View.OnClickListener onClickListener = new OptionClickListener(this, bankPos, 1);
        emiBankViewHolder.bankInfoLayout.setOnClickListener(onClickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the row itself.
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cf_dialog_item_emi_bank, parent, false);
        return new EmiBankViewHolder(view, theme);
    }
}
