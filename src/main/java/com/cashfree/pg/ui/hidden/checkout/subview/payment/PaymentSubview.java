/*
 * Builds the new-card form inside the card mode and pays with the typed card. Each change to the
 * holder, number or CVV field runs updateButtonState, which enables Pay only while
 * CardInfoViewHolder.isComplete accepts all four fields. The date field instead gets an
 * InputTextWatcher that is handed this subview. pay() calls the activity's onPayClicked, builds a
 * card JSON object and passes it, with a CARD initiation, to the view model's PaymentHandler,
 * whose answer ends the checkout.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.utils.CardUtil;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.checkout.adapter.CardInfoViewHolder;
import com.cashfree.pg.ui.hidden.checkout.adapter.InputTextWatcher;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card mode's form for a new card: the EMI card row's fields (its layout is included) and
 * checks, the expiry flagged when left invalid, and a hint to tap the card while the device's NFC
 * is on. Pay sends the card to the backend.
 */
public final class PaymentSubview extends android.support.v4.media.session.PaymentModeView {
    public final CashfreeNativeCheckoutActivity activity;
    public final View body;
    public final EditText cardHolderInput;
    public final EditText cardNumberInput;
    public TextInputLayout cardDateLayout;
    public EditText cardDateInput;
    public final EditText cardCvvInput;
    public MaterialButton payButton;
    public TextView nfcHint;

    public PaymentSubview(CashfreeNativeCheckoutActivity activity, ViewGroup parent, OrderDetails order) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.cf_item_payment_mode_card, parent, false);
        parent.addView(view);
        body = view.findViewById(R.id.ll_card_info_body);
        nfcHint = view.findViewById(R.id.tv_nfc_hint);
        cardHolderInput = view.findViewById(R.id.tie_card_holder);
        cardNumberInput = view.findViewById(R.id.tie_card_number);
        cardDateLayout = view.findViewById(R.id.til_card_date);
        cardDateInput = view.findViewById(R.id.tie_card_date);
        cardCvvInput = view.findViewById(R.id.tie_card_cvv);
        payButton = view.findViewById(R.id.btn_card);
        // The button shows the order's currency and amount but starts disabled, since every field
        // is empty until the customer types.
        _COROUTINE.PayButton.showAmount(payButton, order.getOrderCurrency(), order.getOrderAmount(), activity.theme);
        payButton.setEnabled(false);
        // One watcher serves the holder, number and CVV fields, so a change to any of them
        // re-checks the whole form.
        TextWatcher refresh = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState(PaymentSubview.this);
            }
        };
        cardHolderInput.addTextChangedListener(refresh);
        cardNumberInput.addTextChangedListener(refresh);
        // The date field gets its own watcher in place of refresh, and this subview is passed to
        // it.
        cardDateInput.addTextChangedListener(new InputTextWatcher(new String[1], this, 1));
        cardCvvInput.addTextChangedListener(refresh);
        // Leaving the date field checks the typed expiry and flags the layout through
        // CardInfoViewHolder. Gaining focus does nothing here.
        cardDateInput.setOnFocusChangeListener((field, hasFocus) -> {
            if (!hasFocus) {
                CardInfoViewHolder.showExpiryError(cardDateLayout, cardDateInput.getText().toString());
            }
        });
        // Only the title opens the form, and open() shows the body without ever hiding it.
        view.findViewById(R.id.tv_mode_title).setOnClickListener(title -> open());
        payButton.setOnClickListener(button -> pay());
    }

    /** Pay is enabled when the card passes the EMI card row's checks. */
    public static void updateButtonState(PaymentSubview subview) {
        // The check reads the current text of all four fields, so it reflects whichever field
        // changed last.
        subview.payButton.setEnabled(CardInfoViewHolder.isComplete(subview.cardHolderInput, subview.cardNumberInput,
                subview.cardDateInput, subview.cardCvvInput));
    }

    /** Shows what the device's NFC state allows: the hint while NFC is on. */
    public void setNfcState(NfcState state) {
        // NFC_UNAVAILABLE and NFC_DISABLED both hide the hint.
        nfcHint.setVisibility(state == NfcState.NFC_ENABLED ? View.VISIBLE : View.GONE);
    }

    @Override
    public void open() {
        body.setVisibility(View.VISIBLE);
    }

    /** Pay is enabled only on a valid MM/YY expiry, so it splits into month and year. */
    private void pay() {
        // For "07/27" this gives ["07", "27"], which are sent below as card_expiry_mm and
        // card_expiry_yy.
        String[] expiry = cardDateInput.getText().toString().split("/");
        // The activity is told about the click before the request is built and sent.
        activity.onPayClicked();
        JSONObject method;
        try {
            // The number goes through CardUtil.getCardNumberSanitised, while the holder name and
            // CVV are sent as typed.
            method = new JSONObject().put("card", new JSONObject().put("card_holder_name", cardHolderInput.getText().toString())
                    .put("card_number", CardUtil.getCardNumberSanitised(cardNumberInput.getText().toString()))
                    .put("card_expiry_mm", expiry[0]).put("card_expiry_yy", expiry[1]).put("card_cvv", cardCvvInput.getText().toString()));
        } catch (JSONException jsonException) {
            // A JSON failure is rethrown unchecked, so nothing is sent in that case.
            throw new IllegalStateException(jsonException);
        }
        // The CARD initiation carries no id. For any mode other than UPI_INTENT, doPayment ends
        // the checkout with verify on any backend answer.
        activity.paymentViewModel.paymentHandler.doPayment(new CFPayment(activity.paymentViewModel.session, method),
                new PaymentInitiationData(PaymentMode.CARD));
    }
}
