package com.cashfree.pg.core.hidden.utils;

import com.cashfree.pg.ui.R;

/**
 * Card brands told apart by the number's first digits, with the icon shown for each.
 */
public enum CardType {
    AMEX(R.drawable.cf_ic_amex),
    DINERSCLUB(R.drawable.cf_ic_diners),
    RUPAY(R.drawable.cf_ic_rupay),
    VISA(R.drawable.cf_ic_visa),
    MASTERCARD(R.drawable.cf_ic_mastercard),
    /**
     * UNKNOWN has no icon, hence Integer: callers must check for null before use.
     */
    UNKNOWN(null);

    private final Integer frontResource;

    CardType(Integer frontResource) {
        this.frontResource = frontResource;
    }

    /** The brand's icon, or null for an unknown brand. */
    public Integer getFrontResource() {
        return frontResource;
    }
}
