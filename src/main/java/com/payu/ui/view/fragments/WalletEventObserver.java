package com.payu.ui.view.fragments;

import androidx.lifecycle.Observer;

import com.payu.base.models.ImageDetails;

/**
 * The wallet screen's observers of the phone field's one-off changes: cursor, text with cursor,
 * stroke colour, the wallet's image, the phone-number hint and the keyboard.
 */
public final class WalletEventObserver implements Observer<Object> {
    private final WalletFragment fragment;
    private final int type;

    public WalletEventObserver(WalletFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onChanged(Object value) {
        // The handlers are static on the companion and take the fragment, so one class serves
        // every type.
        WalletFragment.Companion handlers = WalletFragment.Companion;
        switch (type) {
            case 0: handlers.setPhoneCursor(fragment, (Integer) value); break;
            case 1: handlers.setPhoneTextAndCursor(fragment, (String) value); break;
            // Passed on uncast, so updateStrokeColor receives the raw value.
            case 2: handlers.updateStrokeColor(fragment, value); break;
            case 3: handlers.setWalletImage(fragment, (ImageDetails) value); break;
            case 4: handlers.requestPhoneHint(fragment, (Boolean) value); break;
            // Any type above 4 toggles the soft keyboard, and a non-Boolean value throws here.
            default: handlers.toggleSoftKeyboard(fragment, (Boolean) value); break;
        }
    }
}
