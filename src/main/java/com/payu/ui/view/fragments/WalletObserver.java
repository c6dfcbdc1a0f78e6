/*
 * Each instance forwards one LiveData's values to one WalletFragment.Companion handler, chosen by
 * the int type fixed at construction. The value comes in as Object and is cast to what that
 * handler takes, so a value of another class throws ClassCastException when it arrives. Types 0 to
 * 28 each have their own handler, and any other type, negative ones included, falls to the default
 * and sets the phone input type.
 */
package com.payu.ui.view.fragments;

import androidx.lifecycle.Observer;

import com.payu.ui.viewmodel.Event;

import kotlin.Pair;

/**
 * The wallet screen's observers: each type hands one LiveData (of the wallet view model, or the
 * activity's for 13, 15 and 20) to the screen handler that shows it, as observeViewModels
 * registers them.
 */
public final class WalletObserver implements Observer<Object> {
    /**
     * The screen every handler call acts on; held for the observer's whole life.
     */
    private final WalletFragment fragment;
    /**
     * Picks the handler on each change; it never changes after construction.
     */
    private final int type;

    public WalletObserver(WalletFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    /**
     * Cases 13, 15 and 18 cast to generic types, which erasure cannot check at run time.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(Object value) {
        // All handlers are static members of the companion, so the fragment is passed in on each
        // call.
        WalletFragment.Companion handlers = WalletFragment.Companion;
        switch (type) {
            case 0: handlers.setWalletNameText(fragment, (String) value); break;
            case 1: handlers.updatePayButtonState(fragment, (Boolean) value); break;
            case 2: handlers.setPhoneLabelText(fragment, (String) value); break;
            case 3: handlers.setFooterVisibility(fragment, (Boolean) value); break;
            case 4: handlers.setGpayMessageVisibility(fragment, (Boolean) value); break;
            case 5: handlers.setConsentText(fragment, (String) value); break;
            case 6: handlers.setConsentTextColor(fragment, (Integer) value); break;
            case 7: handlers.setConsentVisibility(fragment, (Boolean) value); break;
            case 8: handlers.shakeVerifiedText(fragment, (Boolean) value); break;
            case 9: handlers.setSiSummaryTitle(fragment, (String) value); break;
            case 10: handlers.showOfferList(fragment, (Boolean) value); break;
            case 11: handlers.updateProgressBar(fragment, (Boolean) value); break;
            case 12: handlers.updateOfferAppliedVisibility(fragment, (Boolean) value); break;
            // The value must be a Pair whose first element is an Event; the second element's type
            // is left open.
            case 13: handlers.showOfferError(fragment, (Pair<Event<?>, ?>) value); break;
            case 14: handlers.setFooterWalletNameText(fragment, (String) value); break;
            case 15: handlers.showChangeOffer(fragment, (Event<Boolean>) value); break;
            case 16: handlers.markPaymentOptionSelected(fragment, (Boolean) value); break;
            case 17: handlers.updateOfferViews(fragment, (Boolean) value); break;
            case 18: handlers.showOfferDialogOnEvent(fragment, (Event<?>) value); break;
            case 19: handlers.showPaymentOptionError(fragment, (Boolean) value); break;
            case 20: handlers.showTpvOptions(fragment, (Boolean) value); break;
            case 21: handlers.setPhoneText(fragment, (String) value); break;
            case 22: handlers.setPhoneMaxLength(fragment, (Integer) value); break;
            case 23: handlers.setVerifiedText(fragment, (String) value); break;
            case 24: handlers.setVerifiedTextColor(fragment, (Integer) value); break;
            case 25: handlers.setVerifiedTextVisibility(fragment, (Boolean) value); break;
            case 26: handlers.setVerifiedImageVisibility(fragment, (Boolean) value); break;
            case 27: handlers.setVerifyVisibility(fragment, (Boolean) value); break;
            case 28: handlers.updateVerifyNumberState(fragment, (Boolean) value); break;
            // Any type outside 0 to 28 lands here, so a value that is not an Integer throws at
            // this cast.
            default: handlers.setPhoneInputType(fragment, (Integer) value); break;
        }
    }
}
