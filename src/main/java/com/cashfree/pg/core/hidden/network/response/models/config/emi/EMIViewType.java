package com.cashfree.pg.core.hidden.network.response.models.config.emi;

/**
 * Rows of a bank's EMI list: a plan, or the card entry after the plans.
 */
public enum EMIViewType {
    /**
     * EMICard rows carry no plan.
     */
    EMIPlan,
    EMICard
}
