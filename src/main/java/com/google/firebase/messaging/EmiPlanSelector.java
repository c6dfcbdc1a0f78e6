package com.google.firebase.messaging;

/**
 * The second checkout's EMI plan selector (its tag is 15): the checkout activity, the bank's
 * EmiPaymentOption, the bank's rows and their EmiDetailAdapter.
 */
public final class EmiPlanSelector {
    /**
     * Untyped on purpose of nothing shown here: callers must cast each field to the type the class
     * comment names, and nothing checks it.
     */
    public final Object activity;
    public final Object emiOption;
    public final Object rows;
    public final Object detailAdapter;
    public final int tag;

    public EmiPlanSelector(Object activity, Object emiOption, Object rows, Object detailAdapter, int tag) {
        this.activity = activity;
        this.emiOption = emiOption;
        this.rows = rows;
        this.detailAdapter = detailAdapter;
        this.tag = tag;
    }
}
