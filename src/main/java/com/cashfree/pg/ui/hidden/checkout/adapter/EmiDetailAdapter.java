/*
 * Shows one bank's EMI detail rows from a list of EmiDetailInfo. Plan rows display amount, months,
 * interest and total with a radio button, and a card row holds the card entry form. The row type
 * comes from each item's EMIViewType ordinal. selectedPosition records the chosen plan, and the
 * card row takes its pay amount and CheckoutClickListener from the scheme at that index. Radio
 * clicks go to OptionClickListener with type 0, and a Double payload refreshes only the pay
 * button. planSelector is set by EmiBankAdapter after construction.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EMIViewType;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiDetailInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPlan;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.IEmiInfo;
import com.cashfree.pg.ui.R;
import com.google.firebase.messaging.EmiPlanSelector;

import java.util.ArrayList;
import java.util.List;

public final class EmiDetailAdapter extends RecyclerView.Adapter {

    public final CFTheme theme;
    public final EmiOption emiOption;
    /**
     * Not copied: EmiBankAdapter and EmiPlanSelector hold the same list, so clearing it there
     * empties this adapter.
     */
    public final ArrayList detailItems;
    public final String currency;
    /**
     * -1 means no plan is chosen. The value serves both as a plan row's adapter position and as an
     * index into emiOption's schemes, so plan rows are expected at the same indices as their
     * schemes.
     */
    public int selectedPosition = -1;
    public EmiPlanSelector planSelector;


    public EmiDetailAdapter(CFTheme theme, EmiOption emiOption, ArrayList detailItems, String currency) {
        this.theme = theme;
        this.emiOption = emiOption;
        this.detailItems = detailItems;
        this.currency = currency;
    }

    @Override
    public int getItemCount() {
        return detailItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        EmiDetailInfo emiDetailInfo = (EmiDetailInfo) detailItems.get(position);
        // Any type other than the two handled ones falls back to the plan ordinal, which
        // onCreateViewHolder compares against.
        int itemViewType = EMIViewType.EMIPlan.ordinal();
        switch (emiDetailInfo.getEmiViewType()) {
            case EMIPlan:
                itemViewType = EMIViewType.EMIPlan.ordinal();
                break;
            case EMICard:
                itemViewType = EMIViewType.EMICard.ordinal();
                break;
        }
        return itemViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // A Double payload only refreshes the pay button, avoiding a full rebind: its amount, and
        // its listener, which pays with the newly selected plan; every other case takes the normal
        // bind path.
        if (!payloads.isEmpty() && holder instanceof CardInfoViewHolder) {
            // Only the first payload is examined. A card row whose first payload is not a Double
            // gets no rebind at all.
            if (payloads.get(0) instanceof Double) {
                CardInfoViewHolder emiInfoVh = (CardInfoViewHolder) holder;
                double totalAmount = (double) payloads.get(0);
                _COROUTINE.PayButton.showAmount(
                        emiInfoVh.payButton,
                        currency,
                        totalAmount,
                        theme);
                // Reads the scheme at selectedPosition, so a Double payload is expected only after
                // a plan has been chosen.
                emiInfoVh.payButton.setOnClickListener(new CheckoutClickListener(this, emiInfoVh, emiOption.getSchemes().get(selectedPosition), 0));
            }
        } else {
            // The framework's payload version falls through to the two-argument bind below.
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than the plan ordinal inflates the card entry row.
        if (viewType == EMIViewType.EMIPlan.ordinal()) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.cf_dialog_item_emi_option_info,
                                    parent,
                                    false);

            return new EmiPlanViewHolder(view, theme);
        } else {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.cf_item_payment_mode_card_emi, parent, false);
            return new CardInfoViewHolder(view, theme);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EMIViewType emiViewType = ((EmiDetailInfo) detailItems.get(holder.getAdapterPosition())).getEmiViewType();

        IEmiInfo emiInfo = ((EmiDetailInfo) detailItems.get(holder.getAdapterPosition())).getEmiInfo();
        switch (emiViewType) {
            case EMIPlan:
                EmiPlan emiPlan = (EmiPlan) emiInfo;
                EmiPlanViewHolder planViewHolder = (EmiPlanViewHolder) holder;
                Scheme scheme = emiPlan.getScheme();
                // Values are shown through plain string concatenation with no number formatting;
                // for example, 6 months shows as "6".
                String emiAmount = scheme.getEmiAmount() + "";
                planViewHolder.emiPlanTv.setText(emiAmount);
                String duration = scheme.getMonths() + "";
                planViewHolder.emiMonthTv.setText(duration);

                String rate = scheme.getInterest() + "";
                planViewHolder.emiInterestTv.setText(rate);

                String totalAmount = scheme.getTotalAmount() + "";
                planViewHolder.emiCostTv.setText(totalAmount);

                // mark the selected plan
                boolean selected = holder.getAdapterPosition() == selectedPosition;

                planViewHolder.emiSelectedRb.setChecked(selected);
                int adapterPosition = planViewHolder.getAdapterPosition();
                // The listener is rebuilt on each bind, so it carries the row's current position.
                planViewHolder.emiSelectedRb.setOnClickListener(new OptionClickListener(this, adapterPosition, 0));
                break;

            case EMICard:
                CardInfoViewHolder cardInfoVh = (CardInfoViewHolder) holder;

                if (selectedPosition > -1) { // the card's amount comes from the selected scheme
                    // Opens the card body and activates the row only if it is not yet visible;
                    // this method never hides it again.
                    if (cardInfoVh.cardInfoBody.getVisibility() != View.VISIBLE) {
                        //first time expanding
                        cardInfoVh.itemView.setActivated(true);
                        cardInfoVh.cardInfoBody.setVisibility(View.VISIBLE);
                    }
                    // Reuses the scheme variable declared in the plan case, which shares this
                    // switch's scope.
                    scheme = emiOption.getSchemes().get(selectedPosition);
                    _COROUTINE.PayButton.showAmount(
                            cardInfoVh.payButton,
                            currency,
                            scheme.getTotalAmount(),
                            theme);
                    // The listener receives the selected scheme, so paying uses the plan the
                    // amount came from.
                    cardInfoVh.payButton.setOnClickListener(new CheckoutClickListener(this, cardInfoVh, scheme, 0));
                }
                break;
            default:
                break;
        }
    }
}
