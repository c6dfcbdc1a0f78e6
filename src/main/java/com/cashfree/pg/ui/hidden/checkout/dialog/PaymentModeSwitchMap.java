/*
 * Maps the ordinals of five PaymentMode constants to fixed case numbers 1 to 5 for switches over
 * that enum; every other constant's slot stays 0.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import com.cashfree.pg.core.api.state.PaymentMode;

// Ordinal lookup table for switches over PaymentMode
public abstract class PaymentModeSwitchMap {
    public static final int[] $SwitchMap$com$cashfree$pg$core$api$state$PaymentMode = new int[PaymentMode.values().length];

    static {
        // Each entry has its own try, so a constant missing from PaymentMode at run time raises
        // NoSuchFieldError for that entry alone. That entry is skipped instead of failing class
        // initialisation.
        try {
            $SwitchMap$com$cashfree$pg$core$api$state$PaymentMode[PaymentMode.UPI_COLLECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cashfree$pg$core$api$state$PaymentMode[PaymentMode.UPI_INTENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cashfree$pg$core$api$state$PaymentMode[PaymentMode.WALLET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cashfree$pg$core$api$state$PaymentMode[PaymentMode.PAY_LATER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$cashfree$pg$core$api$state$PaymentMode[PaymentMode.NET_BANKING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }

}
