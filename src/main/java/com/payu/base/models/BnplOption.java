package com.payu.base.models;

/** A buy-now-pay-later option, tied to the user's phone number. */
public class BnplOption extends PaymentOption {
    /** Whether the phone number may use this option; null until checked. */
    private Boolean isEligible;

    /**
     * Boxed so null can mean unchecked; unboxing it before a check throws.
     */
    public Boolean isEligible() { return isEligible; }
    public void setEligible(Boolean isEligible) { this.isEligible = isEligible; }
}
