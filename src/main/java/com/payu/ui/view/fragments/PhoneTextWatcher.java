package com.payu.ui.view.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.ViewModelProvider;

import com.payu.ui.viewmodel.WalletViewModel;

/**
 * Hands each change of the wallet screen's phone (or UPI id) field to the screen's view model,
 * which the screen has made by the time the user types.
 */
public final class PhoneTextWatcher implements TextWatcher {
    private final WalletFragment fragment;

    public PhoneTextWatcher(WalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // After the fragment is detached, ViewModelProvider(fragment) would throw, so text changes
        // that arrive late are dropped.
        if (fragment.isAdded()) {
            // The provider returns the fragment's existing WalletViewModel and creates one only if
            // none exists yet.
            new ViewModelProvider(fragment).get(WalletViewModel.class).onPhoneNumberChanged(s.toString());
        }
    }
}
