/*
 * Handles the three buttons of a delete-card dialog: codes 0 and 1 only dismiss the sheet, and any
 * other code asks the payment gateway service to delete the saved card under the stored payment's
 * session. The result goes to a CardDeleteCallback built for the checkout activity and the card's
 * instrument ID. That callback is wrapped in a ThreadHandler together with the view model's
 * handler.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.view.View;

import androidx.media3.exoplayer.ThreadHandler;

import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.ui.hidden.checkout.CardDeleteCallback;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.persistence.PaymentPersistence;
import com.cashfree.pg.ui.hidden.viewModel.PaymentViewModel;

public final class DeleteDialogClickListener implements View.OnClickListener {

    // 0: close icon, 1: cancel button, anything else: confirm the deletion
    public final int action;

    public final DeleteCardDialog dialog;

    public DeleteDialogClickListener(DeleteCardDialog dialog, int action) {
        super();
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {

            case 0:
                dialog.dismiss();
                break;

            case 1:
                dialog.dismiss();
                break;

            default:
                // Precondition: the dialog's card listener must be the native checkout activity,
                // whose paymentViewModel supplies the handler; otherwise this cast throws
                // ClassCastException.
                CashfreeNativeCheckoutActivity activity = (CashfreeNativeCheckoutActivity)dialog.cardListener;
                final SavedCardsResponse.SavedCards savedCards = dialog.savedCard;
                final String instrumentID = savedCards.getInstrumentID();
                PaymentViewModel paymentViewModel = activity.paymentViewModel;
                CardDeleteCallback callback = new CardDeleteCallback(activity, instrumentID);
                ThreadHandler handler = paymentViewModel.handler;
                // The payment kept in PaymentPersistence supplies the session the delete request
                // is made under.
                CFPayment payment = PaymentPersistence.INSTANCE.getPayment();
                ThreadHandler deleteCallback = new ThreadHandler(27, handler, callback);
                CFCorePaymentGatewayService.getInstance().deleteSavedCard(payment.getCfSession(), instrumentID, deleteCallback);
        }

    }
}
