package com.cashfree.pg.core.hidden.network.response.models.config.emi;

/**
 * One row of a bank's EMI list: its kind and what it shows (nothing for the card row).
 */
public final class EmiDetailInfo {
    private final EMIViewType emiViewType;
    private final IEmiInfo emiInfo;

    /**
     * emiInfo is an EmiPlan for EMIPlan rows and null for the EMICard row.
     */
    public EmiDetailInfo(EMIViewType emiViewType, IEmiInfo emiInfo) {
        this.emiViewType = emiViewType;
        this.emiInfo = emiInfo;
    }

    public EMIViewType getEmiViewType() {
        return emiViewType;
    }

    public IEmiInfo getEmiInfo() {
        return emiInfo;
    }
}
