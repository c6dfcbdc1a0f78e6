package com.cashfree.pg.ui.hidden.persistence;

import com.cashfree.pg.core.api.base.CFPayment;

/**
 * The checkout payment in progress, set when its screen starts.
 */
public enum PaymentPersistence {
    /**
     * One holder for the whole process. The payment is null until set and stays until replaced.
     */
    INSTANCE;

    private CFPayment payment;

    public CFPayment getPayment() {
        return payment;
    }

    public void setPayment(CFPayment payment) {
        this.payment = payment;
    }
}
