package com.cashfree.pg.core.hidden.network.response.models.config.emi;

import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.Scheme;

import java.util.ArrayList;
import java.util.List;

/**
 * A bank in the EMI list: whether its plans are open, and whether its card row was added.
 */
public final class EmiPaymentOption {
    private final EmiOption emiOption;
    /**
     * Both flags start false.
     */
    private boolean emiPlanViewExpanded;
    private boolean emiCardDetailViewAdded;

    public EmiPaymentOption(EmiOption emiOption) {
        this.emiOption = emiOption;
    }

    public EmiOption getEmiOption() {
        return emiOption;
    }

    public boolean isEmiPlanViewExpanded() {
        return emiPlanViewExpanded;
    }

    public void setEmiPlanViewExpanded(boolean emiPlanViewExpanded) {
        this.emiPlanViewExpanded = emiPlanViewExpanded;
    }

    public boolean isEmiCardDetailViewAdded() {
        return emiCardDetailViewAdded;
    }

    public void resetEmiCardDetailViewAddedFlag() {
        emiCardDetailViewAdded = false;
    }

    /** One plan row per scheme, in the schemes' order. */
    public List<EmiDetailInfo> getEmiDetailInfo() {
        // A new list on every call, built from the option's current schemes.
        List<EmiDetailInfo> rows = new ArrayList<>();
        for (Scheme scheme : emiOption.getSchemes()) {
            rows.add(new EmiDetailInfo(EMIViewType.EMIPlan, new EmiPlan(scheme)));
        }
        return rows;
    }

    /** The card row; from now on it counts as added. */
    public EmiDetailInfo getEmiDetailInfoForCard() {
        // Cleared only by resetEmiCardDetailViewAddedFlag. Callers check it so the card row is
        // added once.
        emiCardDetailViewAdded = true;
        return new EmiDetailInfo(EMIViewType.EMICard, null);
    }
}
