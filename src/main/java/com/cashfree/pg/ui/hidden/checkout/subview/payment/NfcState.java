package com.cashfree.pg.ui.hidden.checkout.subview.payment;

/**
 * The device's NFC state, as the card form shows it.
 */
public enum NfcState {
    /**
     * Only NFC_ENABLED shows the tap hint in PaymentSubview; the other two states hide it.
     */
    NFC_UNAVAILABLE,
    NFC_DISABLED,
    NFC_ENABLED
}
