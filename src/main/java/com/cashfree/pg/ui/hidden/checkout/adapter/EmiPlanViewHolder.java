/*
 * Binds the views of one EMI plan row and tints its radio button using the checkout theme.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;

public final class EmiPlanViewHolder extends RecyclerView.ViewHolder {
    public final AppCompatTextView emiPlanTv;

    public final AppCompatTextView emiMonthTv;

    public final AppCompatTextView emiInterestTv;

    public final AppCompatTextView emiCostTv;

    public final AppCompatRadioButton emiSelectedRb;

    public EmiPlanViewHolder(View itemView, CFTheme theme) {
        super(itemView);
        emiPlanTv = itemView.findViewById(com.cashfree.pg.ui.R.id.emi_plan_tv);
        emiMonthTv = itemView.findViewById(com.cashfree.pg.ui.R.id.emi_month_tv);
        emiInterestTv = itemView.findViewById(com.cashfree.pg.ui.R.id.emi_interest_tv);
        emiCostTv = itemView.findViewById(com.cashfree.pg.ui.R.id.emi_cost_tv);
        emiSelectedRb = itemView.findViewById(com.cashfree.pg.ui.R.id.emi_selected_rb);

        // Checked uses the theme's navigation bar background colour and unchecked uses gray.
        // Color.parseColor throws IllegalArgumentException if the theme string is not a valid
        // colour.
        int[] colors = new int[]{
                Color.parseColor(theme.getNavigationBarBackgroundColor()),
                Color.GRAY
        };

        // Each state set pairs with the colour at the same index. A negated attribute matches when
        // the button is not checked, so every state is covered.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{-android.R.attr.state_checked} // unchecked
        };

        CompoundButtonCompat.setButtonTintList(emiSelectedRb, new ColorStateList(states, colors));
    }
}
