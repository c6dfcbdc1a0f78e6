package com.cashfree.pg.core.hidden.nfc;

/**
 * Reader for a card tapped on the device's NFC antenna. Only made when the device has an NFC
 * adapter; none of its reading is reached without one.
 */
public final class NfcCardReader {
}
