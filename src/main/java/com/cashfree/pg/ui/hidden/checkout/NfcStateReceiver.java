package com.cashfree.pg.ui.hidden.checkout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

/**
 * Follows the NFC adapter being turned on and off while the checkout screen is open.
 */
public final class NfcStateReceiver extends BroadcastReceiver {
    public final CashfreeNativeCheckoutActivity activity;
    public final NfcAdapter adapter;

    public NfcStateReceiver(CashfreeNativeCheckoutActivity activity, NfcAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are not read. The adapter's current state is read again instead.
        activity.updateNfcState(adapter);
    }
}
