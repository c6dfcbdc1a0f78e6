/*
 * Relays an observed Boolean to EmiSummaryHandler, either to show the chosen plan (type 0) or to
 * enable or disable plans (type 1), passing the stored owner and context.
 */
package com.payu.ui.view.fragments.handlers;

import android.content.Context;

import androidx.lifecycle.Observer;

public final class ToggleObserver implements Observer {

    public final int type;

    public final Context context;

    public final EmiSummaryHandler owner;

    /**
     * Argument order alone picks the mode: context first gives type 1, handler first gives type 0.
     */
    public ToggleObserver(Context context, EmiSummaryHandler emiSummaryHandler) {
        this.type = 1;
        this.context = context;
        this.owner = emiSummaryHandler;
    }

    public ToggleObserver(EmiSummaryHandler emiSummaryHandler, Context context) {
        this.type = 0;
        this.owner = emiSummaryHandler;
        this.context = context;
    }

    @Override
    public final void onChanged(Object value) {
        switch (type) {
            case 0:
                EmiSummaryHandler.showChosenPlan(owner, context, (Boolean) value);
                return;
            default:
                EmiSummaryHandler.setPlansEnabled(context, owner, (Boolean) value);
        }
    }
}
