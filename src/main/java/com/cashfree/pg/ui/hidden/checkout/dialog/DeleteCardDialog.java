/*
 * Shows a bottom sheet that asks the user to confirm removing one saved card and displays the
 * card's masked instrument text. The card, listener and theme are kept in public fields because
 * each DeleteDialogClickListener reads them back through the dialog. The close icon, cancel and
 * confirm buttons get listeners with action codes 0, 1 and 2. The view fields stay null until
 * onCreate has set the content.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.savedcards.SavedCardActionListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

public final class DeleteCardDialog extends BottomSheetDialog {
    /**
     * Read in onCreate for the shown text and by the confirm listener for the instrument ID, so it
     * has to be non-null.
     */
    public final SavedCardsResponse.SavedCards savedCard;
    /**
     * The confirm listener casts this to the native checkout activity, so any other implementation
     * throws ClassCastException on confirm.
     */
    public final SavedCardActionListener cardListener;
    public final CFTheme theme;

    // UI
    public AppCompatTextView maskedNumberView;
    public AppCompatImageView closeButton;
    public MaterialButton cancelButton;
    public MaterialButton confirmButton;

    public DeleteCardDialog(Context context, CFTheme theme, SavedCardsResponse.SavedCards savedCard, SavedCardActionListener cardListener) {
        super(context, R.style.CFBottomSheetDialog);
        this.theme = theme;
        this.savedCard = savedCard;
        this.cardListener = cardListener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cf_saved_card_delete_dialog);

        // These lookups must follow setContentView; before it the layout is not inflated and each
        // lookup would return null.
        maskedNumberView = findViewById(R.id.tv_masked_card_number);
        closeButton = findViewById(R.id.iv_dialog_close);
        cancelButton = findViewById(R.id.btn_delete_cancel);
        confirmButton = findViewById(R.id.btn_delete_confirm);

        // ColorStateList uses the first state set that matches, so an enabled button takes the
        // first colour of each array and a disabled one the second.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };


        // Color.parseColor throws IllegalArgumentException for a theme string it cannot parse,
        // which would abort onCreate.
        int[] backgroundColours = new int[]{
                Color.parseColor(theme.getButtonBackgroundColor()),
                Color.GRAY
        };

        int[] textColours = new int[]{
                Color.parseColor(theme.getButtonTextColor()),
                Color.WHITE
        };

        ColorStateList backgroundTintList = new ColorStateList(states, backgroundColours);
        ColorStateList textTintList = new ColorStateList(states, textColours);

        confirmButton.setBackgroundTintList(backgroundTintList);
        confirmButton.setTextColor(textTintList);

        // The cancel button reuses the background list for its text and outline, so it is drawn in
        // the confirm button's fill colour, and grey when disabled.
        cancelButton.setTextColor(backgroundTintList);
        cancelButton.setStrokeColor(backgroundTintList);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        maskedNumberView.setText(savedCard.getInstrumentDisplay());

        closeButton.setOnClickListener(new DeleteDialogClickListener(this,0));

        cancelButton.setOnClickListener(new DeleteDialogClickListener(this,1));

        confirmButton.setOnClickListener(new DeleteDialogClickListener(this,2));

    }

    
}
