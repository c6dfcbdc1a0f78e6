package com.payu.base.models;

/**
 * An EMI choice: a group of EMI banks, an EMI bank (isBankOption; its optionList holds its
 * tenures), or one tenure with the figures the backend worked out for the amount.
 */
public class EMIOption extends CardOption implements Cloneable {
    private boolean isBankOption;
    private int months;
    private double interestRate;
    /**
     * Boxed, so null means never set, unlike the primitives, which read 0 when unset.
     */
    private Double emiValue;
    private Double interestCharged;
    private Double totalAmount;
    private double discount;
    private String offerKey;

    public boolean isBankOption() { return isBankOption; }
    public void setBankOption(boolean bankOption) { isBankOption = bankOption; }
    public int getMonths() { return months; }
    public void setMonths(int months) { this.months = months; }
    /** Yearly interest rate, in percent. */
    public double getInterestRate() { return interestRate; }
    /**
     * In percent: 12.0 means 12% a year, not 0.12.
     */
    public void setInterestRate(double interestRate) { this.interestRate = interestRate; }
    /** The monthly instalment. */
    public Double getEmiValue() { return emiValue; }
    public void setEmiValue(Double emiValue) { this.emiValue = emiValue; }
    public Double getInterestCharged() { return interestCharged; }
    public void setInterestCharged(Double interestCharged) { this.interestCharged = interestCharged; }
    /** What the instalments add up to. */
    public Double getTotalAmount() { return totalAmount; }
    public void setTotalAmount(Double totalAmount) { this.totalAmount = totalAmount; }
    /** The instant discount of the offer applied to this tenure. */
    public double getDiscount() { return discount; }
    public void setDiscount(double discount) { this.discount = discount; }
    /** The offer applied to this tenure, if any. */
    public String getOfferKey() { return offerKey; }
    public void setOfferKey(String offerKey) { this.offerKey = offerKey; }

    /**
     * Shallow copy: optionList, cardBinInfo and otherParams are shared with the original, so
     * changing them changes both.
     */
    @Override
    public EMIOption clone() {
        try {
            return (EMIOption) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because this class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
