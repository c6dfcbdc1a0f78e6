package com.payu.base.models;

/**
 * An EMI option: a bank whose optionList holds its tenures, or a group (not a bank option, e.g.
 * cardless EMI) whose optionList holds the banks under it.
 */
public class EMIOption extends PaymentOption implements Cloneable {
    private boolean isBankOption;
    private CardBinInfo cardBinInfo;

    public boolean isBankOption() { return isBankOption; }
    public void setBankOption(boolean isBankOption) { this.isBankOption = isBankOption; }
    public CardBinInfo getCardBinInfo() { return cardBinInfo; }
    public void setCardBinInfo(CardBinInfo cardBinInfo) { this.cardBinInfo = cardBinInfo; }

    /** A shallow copy: state set on the copy stays off the original. */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
