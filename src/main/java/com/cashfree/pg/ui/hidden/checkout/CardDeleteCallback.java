package com.cashfree.pg.ui.hidden.checkout;

import android.widget.Toast;

import com.cashfree.pg.base.ResponseListener;
import com.cashfree.pg.core.api.utils.CFUtil;

/**
 * The backend's answer to a saved card's delete, on the UI thread: the card leaves the list and
 * the dialog closes; a failure is told and the dialog stays.
 */
public final class CardDeleteCallback implements ResponseListener {
    public final CashfreeNativeCheckoutActivity activity;
    public final String instrumentId;

    public CardDeleteCallback(CashfreeNativeCheckoutActivity activity, String instrumentId) {
        this.activity = activity;
        this.instrumentId = instrumentId;
    }

    @Override
    public void onResponse(byte[] body) {
        // The list is null when the order had no saved cards.
        if (activity.savedCards != null) {
            activity.savedCards.remove(instrumentId);
        }
        // Dismisses the current dialog. onDeleteClicked makes that the delete dialog.
        if (activity.activeDialog != null) {
            activity.activeDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int code, String message) {
        // The failure's message, which is the failed answer's body when it had one, is parsed for
        // the text shown.
        Toast.makeText(activity, CFUtil.getResponseFromError(message).getMessage(), Toast.LENGTH_SHORT).show();
    }
}
