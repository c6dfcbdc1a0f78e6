package com.cashfree.pg.ui.hidden.checkout;

/**
 * The checkout screen's NFC reader callback; made only when the device has an NFC adapter.
 */
public final class i {
    public final CashfreeNativeCheckoutActivity activity;

    public i(CashfreeNativeCheckoutActivity activity) {
        this.activity = activity;
    }
}
