/*
 * Builds each supported view model with the application and the shared argument map, choosing the
 * constructor by an exact class match; any other class throws IllegalArgumentException.
 */
package com.payu.ui.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

/** Makes the screens' view models with the arguments their screen hands over. */
public class ViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final Map<String, Object> args;

    @SuppressWarnings("unchecked")
    public ViewModelFactory(Application application, Map<String, ?> args) {
        this.application = application;
        // The map is kept under an unchecked cast and handed to every view model this factory
        // creates.
        this.args = (Map<String, Object>) args;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Exact equality, so a subclass of a listed view model is not matched and falls through to
        // the exception.
        if (modelClass == SavedCardsViewModel.class) {
            return (T) new SavedCardsViewModel(application, args);
        }
        if (modelClass == SavedOptionsViewModel.class) {
            return (T) new SavedOptionsViewModel(application, args);
        }
        // Net-banking / wallet screens.
        if (modelClass == NetBankingViewModel.class) {
            return (T) new NetBankingViewModel(application, args);
        }
        if (modelClass == WalletViewModel.class) {
            return (T) new WalletViewModel(application, args);
        }
        // Card and EMI screens
        if (modelClass == CardViewModel.class) {
            return (T) new CardViewModel(application, args);
        }
        throw new IllegalArgumentException("Unknown view model " + modelClass.getName());
    }
}
