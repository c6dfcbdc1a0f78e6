/*
 * Reads one EMI plan from the config: its months, interest rate, instalment amount and total
 * payable.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import org.json.JSONObject;

/**
 * One EMI plan of a bank: tenure, yearly interest, monthly instalment and total to pay.
 */
public final class Scheme {
    private final int months;
    private final double interest;
    private final double emiAmount;
    private final double totalAmount;

    public Scheme(JSONObject json) {
        // A missing or non-numeric "months" reads as 0.
        months = json.optInt("months");
        // The three amounts read as NaN when missing, so code comparing or formatting them gets
        // NaN rather than zero.
        interest = json.optDouble("interest");
        emiAmount = json.optDouble("emi_amount");
        totalAmount = json.optDouble("total_amount");
    }

    public int getMonths() {
        return months;
    }

    public double getInterest() {
        return interest;
    }

    public double getEmiAmount() {
        return emiAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
