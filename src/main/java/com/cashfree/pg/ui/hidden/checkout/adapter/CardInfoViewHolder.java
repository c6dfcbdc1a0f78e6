/*
 * Runs the card entry form inside a RecyclerView row: holder name, card number, expiry, CVV and a
 * pay button, coloured from the CFTheme. The constructor looks up the views, starts with the
 * button disabled and all field errors off, then attaches focus listeners and text watchers. The
 * expiry watcher (InputTextWatcher, type 0) calls updateButtonState, which enables the button only
 * when isComplete passes. validateFields shows inline errors up to a chosen field. isComplete and
 * showExpiryError are static and take plain views, so the card form can run the same checks on its
 * own fields.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.utils.CardType;
import com.cashfree.pg.core.hidden.utils.CardUtil;
import com.cashfree.pg.ui.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class CardInfoViewHolder extends RecyclerView.ViewHolder {

    public final TextInputLayout cardHolderLayout;
    public final TextInputEditText cardHolderInput;
    public final TextInputLayout cardNumberLayout;
    public final TextInputEditText cardNumberInput;
    public final ImageView cardTypeIcon;
    public final TextInputLayout cardDateLayout;
    public final TextInputEditText cardDateInput;
    public final TextInputLayout cardCvvLayout;
    public final TextInputEditText cardCvvInput;
    public final MaterialButton payButton;
    public final LinearLayoutCompat cardInfoBody;

    public CardInfoViewHolder(@NonNull View itemView, CFTheme cfTheme) {
        super(itemView);
        cardInfoBody = itemView.findViewById(R.id.ll_card_info_body);
        cardHolderLayout = itemView.findViewById(R.id.til_card_holder);
        cardHolderInput = itemView.findViewById(R.id.tie_card_holder);
        cardNumberLayout = itemView.findViewById(R.id.til_card_number);
        cardNumberInput = itemView.findViewById(R.id.tie_card_number);
        cardTypeIcon = itemView.findViewById(R.id.iv_card_type);
        cardDateLayout = itemView.findViewById(R.id.til_card_date);
        cardDateInput =
                itemView.findViewById(R.id.tie_card_date);
        cardCvvLayout = itemView.findViewById(R.id.til_card_cvv);
        cardCvvInput = itemView.findViewById(R.id.tie_card_cvv);
        payButton =
                itemView.findViewById(R.id.btn_card);
        // The button stays disabled until the inputs pass isComplete, and errors stay hidden until
        // validation sets them.
        payButton.setEnabled(false);
        cardTypeIcon.setVisibility(View.GONE);
        cardHolderLayout.setErrorEnabled(false);
        cardNumberLayout.setErrorEnabled(false);
        cardDateLayout.setErrorEnabled(false);
        cardCvvLayout.setErrorEnabled(false);
        // The first colour is used for the enabled state and grey for the disabled state;
        // Color.parseColor throws IllegalArgumentException if the theme's string is not a colour
        // it can parse.
        int[] colors = {Color.parseColor(cfTheme.getNavigationBarBackgroundColor()), Color.GRAY};
        // States are matched in order, and the negated attribute matches a view that is not
        // enabled.
        int[][] states = {
                {android.R.attr.state_enabled}, // Enabled state
                {-android.R.attr.state_enabled} // Disabled state
        };
        ColorStateList themeColor = new ColorStateList(states, colors);

        // The box stroke takes only the enabled colour, while hint colours follow the
        // enabled/disabled list.
        cardHolderLayout.setBoxStrokeColor(colors[0]);
        cardHolderLayout.setHintTextColor(themeColor);
        cardNumberLayout.setBoxStrokeColor(colors[0]);
        cardNumberLayout.setHintTextColor(themeColor);
        cardDateLayout.setBoxStrokeColor(colors[0]);
        cardDateLayout.setHintTextColor(themeColor);
        cardCvvLayout.setBoxStrokeColor(colors[0]);
        cardCvvLayout.setHintTextColor(themeColor);

        // Each field gets its own listener instance with a distinct index: 0 for number, 1 for
        // expiry, 2 for CVV.
        cardNumberInput.setOnFocusChangeListener(new FocusChangeListener(this, 0));

        cardDateInput.setOnFocusChangeListener(new FocusChangeListener(this, 1));

        cardCvvInput.setOnFocusChangeListener(new FocusChangeListener(this, 2));

        cardHolderInput.addTextChangedListener(new FieldTextWatcher(this, 0));

        cardNumberInput.addTextChangedListener(new CardNumberTextWatcher(this));

        // A one-element array shared with the watcher: beforeTextChanged stores the old text in it
        // and afterTextChanged reads it back to tell growth from deletion. Type 0 makes the
        // watcher treat this holder as its target.
        String[] previousText=new String[1];
        cardDateInput.addTextChangedListener(new InputTextWatcher(previousText,this,0));

        cardCvvInput.addTextChangedListener(new FieldTextWatcher(this, 1));
    }

    /**
     * The button is enabled only when all the card's checks pass.
     */
    public static void updateButtonState(CardInfoViewHolder viewHolder) {
        // Reads all four fields on every call, so a change to any single field can refresh the
        // button.
        viewHolder.payButton.setEnabled(isComplete(viewHolder.cardHolderInput, viewHolder.cardNumberInput,
                viewHolder.cardDateInput, viewHolder.cardCvvInput));
    }

    /**
     * The card's checks, in order, returning at the first failing field; the card form
     * (PaymentSubview) pays on the same ones.
     */
    public static boolean isComplete(EditText cardHolderInput, EditText cardNumberInput, EditText cardDateInput, EditText cardCvvInput) {
        // Null text counts as empty. The name is trimmed before the length test, so "  Al "
        // becomes "Al" (2 characters) and fails.
        String cardHolder = cardHolderInput.getText() != null ? cardHolderInput.getText().toString().trim() : "";
        if (cardHolder.length() < 3) {
            return false;
        }

        String cardNumber = cardNumberInput.getText() != null ? cardNumberInput.getText().toString() : "";
        // Passes with 16 or more sanitised digits, or with fewer for a finished Amex (15) or
        // Diners (14). For example, a 15-digit Amex passes through the second clause, while a
        // 15-digit number of another type fails.
        if (CardUtil.getCardNumberSanitised(cardNumber).length() < 16 &&
                !isAmexOrDinersComplete(cardNumber)) {
            return false;
        }

        String date = cardDateInput.getText() != null ? cardDateInput.getText().toString() : "";
        // Exactly five characters, e.g. "07/27", is required before CardUtil's MM/YY check is
        // reached.
        if (date.length() != 5) {
            return false;
        }

        if (!CardUtil.isValidDateInMMYY(date)) {
            return false;
        }

        // The CVV needs at least three characters after trimming; no upper limit is checked here.
        String cvvNumberInput = cardCvvInput.getText() != null ? cardCvvInput.getText().toString().trim() : "";
        if (cvvNumberInput.length() < 3) {
            return false;
        }

        return true;
    }

    /**
     * Instance form that reads this holder's current card number text.
     */
    public boolean isAmexOrDinersComplete() {
        return isAmexOrDinersComplete(cardNumberInput.getText().toString());
    }

    /**
     * The card type is detected from the raw string, while the length counts the sanitised digits.
     * Amex is complete at 15 or more, Diners at 14 or more.
     */
    private static boolean isAmexOrDinersComplete(String cardNumber) {
        boolean isAmexComplete = CardUtil.getCardType(cardNumber) == CardType.AMEX &&
                CardUtil.getCardNumberSanitised(cardNumber).length() >= 15;

        boolean isDinersComplete = CardUtil.getCardType(cardNumber) == CardType.DINERSCLUB &&
                CardUtil.getCardNumberSanitised(cardNumber).length() >= 14;

        return isAmexComplete || isDinersComplete;
    }

    /**
     * stopAt names the field where checking stops: 1 returns before any check, 2 checks only the
     * name, 3 checks the name and number, and any other value also checks the expiry. The CVV is
     * not checked here. Errors are only set here, never cleared.
     */
    public void validateFields(int stopAt) {
        switch (stopAt) {
            case 1:
                return;
            default:
                String cardholder = cardHolderInput.getText() != null ? cardHolderInput.getText().toString().trim() : "";
                if (cardholder.length() < 3) {
                    cardHolderLayout.setError("Enter card holder's name.");
                    cardHolderLayout.setErrorEnabled(true);
                }
        }
        switch (stopAt) {
            case 2:
                return;
            default:
                String cardNumber = cardNumberInput.getText() != null ? cardNumberInput.getText().toString() : "";
                // Uses the instance overload, which reads the number field again rather than using
                // cardNumber.
                if (CardUtil.getCardNumberSanitised(cardNumber).length() < 16 &&
                        !isAmexOrDinersComplete()) {
                    cardNumberLayout.setError("Enter a valid card number.");
                    cardNumberLayout.setErrorEnabled(true);
                }
        }

        switch (stopAt) {
            case 3:
                return;
            default:
                // Null text is passed on as null, which showExpiryError treats as a format error.
                String date = cardDateInput.getText() == null ? null : cardDateInput.getText().toString();
                showExpiryError(cardDateLayout, date);
        }
    }

    /** Flags an expiry that is not a valid MM/YY on its layout; the card form shares it. */
    public static void showExpiryError(TextInputLayout cardDateLayout, String date) {
        // Null and wrong-length input get the same format message. Only a five-character string
        // that CardUtil rejects gets the "valid date" message, and a valid date leaves any error
        // already shown unchanged.
        if (date == null) {
            cardDateLayout.setError("Expiry in MM/YY.");
            cardDateLayout.setErrorEnabled(true);
        } else if (date.length() != 5) {
            cardDateLayout.setError("Expiry in MM/YY.");
            cardDateLayout.setErrorEnabled(true);
        } else if (!CardUtil.isValidDateInMMYY(date)) {
            cardDateLayout.setError("Enter valid date in MM/YY.");
            cardDateLayout.setErrorEnabled(true);
        }
    }

}
