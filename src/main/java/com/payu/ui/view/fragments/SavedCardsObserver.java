/*
 * One Observer class serves many LiveData. The type fixed at construction picks which fragment
 * method receives the value and which cast is applied. A type registered against a LiveData of
 * another value type fails with ClassCastException on its first change. Types 3 and 14 set text
 * views directly instead of calling the fragment.
 */
package com.payu.ui.view.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PaymentMode;
import com.payu.base.models.SavedCardOption;
import com.payu.ui.R;
import com.payu.ui.viewmodel.Event;

import java.util.ArrayList;

import kotlin.Pair;

/**
 * The saved cards screen's observers: each type hands one LiveData of the view models to the
 * screen method that shows it (the types are those registered in observeViewModel).
 */
public final class SavedCardsObserver implements Observer<Object> {
    private final SavedCardsFragment fragment;
    /**
     * Meaningful values are 0 to 21; any other value falls to the default branch, which treats the
     * value as a String.
     */
    private final int type;

    public SavedCardsObserver(SavedCardsFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged(Object value) {
        switch (type) {
            case 0: fragment.setViewMoreCardsText((String) value); break;
            case 1: fragment.setAccessSavedOptionText((String) value); break;
            case 2: fragment.showSiSummaryTitle((String) value); break;
            case 3: setText(R.id.tvAddNewCard, (String) value); break;
            case 4: fragment.updateOfferSection((Boolean) value); break;
            // Type 5 alone drops null values; the other types pass null to their method as it is.
            case 5: if (value != null) fragment.handleOfferChange((Boolean) value); break;
            case 6: fragment.setSavedCardTextVisible((Boolean) value); break;
            case 7: fragment.onShowChangeOffer((Event<?>) value); break;
            case 8: fragment.showOfferFailure((Pair<Event<?>, ?>) value); break;
            case 9: fragment.setViewMoreCardsVisible((Boolean) value); break;
            case 10: fragment.setManageGroupVisible((Boolean) value); break;
            case 11: fragment.setAddNewCardHeaderVisible((Boolean) value); break;
            case 12: fragment.updateAdapterList((ArrayList<PaymentMode>) value); break;
            case 13: fragment.updateSodexoList((ArrayList<SavedCardOption>) value); break;
            case 14: setText(R.id.tvCustomNote, (String) value); break;
            case 15: fragment.toggleProgressDialog((Boolean) value); break;
            case 16: fragment.showErrorSnackBar((ErrorResponse) value); break;
            case 17: fragment.onSavedCardsUpdated((Boolean) value); break;
            case 18: fragment.setSavedCardsList((Boolean) value); break;
            case 19: fragment.toggleProgressEvent((Event<?>) value); break;
            case 20: fragment.dismissBottomSheet((Boolean) value); break;
            case 21: fragment.onCardsExpandedChanged((Boolean) value); break;
            default: fragment.setSavedCardText((String) value); break;
        }
    }

    /** The add-card title and the custom note: shown when set, hidden when empty. */
    private void setText(int id, String text) {
        // Before the view exists or after it is destroyed, getView is null and the value is
        // dropped.
        View root = fragment.getView();
        TextView view = root == null ? null : root.findViewById(id);
        if (view != null) {
            view.setText(text);
            // For example, "" hides the view and any non-empty text shows it.
            view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
