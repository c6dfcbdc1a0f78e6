package com.cashfree.pg.ui.hidden.checkout;

/**
 * The checkout screen's NFC reader callback; made only when the device has an NFC adapter.
 */
public final class NfcReaderCallback {
    /**
     * The checkout screen it reports to. It keeps no other state.
     */
    public final CashfreeNativeCheckoutActivity activity;

    public NfcReaderCallback(CashfreeNativeCheckoutActivity activity) {
        this.activity = activity;
    }
}
