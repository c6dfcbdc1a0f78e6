package com.cashfree.pg.core.hidden.analytics;

/**
 * What the customer did on the checkout screens.
 */
public enum UserEvents {
    /**
     * Events are recorded by these constant names, so renaming one changes what is logged.
     */
    cfevent_payment_method_select,
    cfevent_payment_pay,
    cfevent_payment_started,
    NFC_AVAILABLE
}
