package com.cashfree.pg.core.hidden.utils;

/**
 * The payment modes the checkout screen can show; an order enables some of them.
 */
public enum CFPaymentModes {
    /**
     * Config names match these constants case-insensitively, so renaming one drops that mode from
     * every order.
     */
    CARD,
    UPI,
    EMI
}
