/*
 * Tests card entry on the EMI form, using the helpers in CardEmiRun. Each test launches checkout
 * and opens a bank's EMI form. It then types key by key, moves the focus, and reads back field
 * text, error labels and field border strokes. Waits with await cover answers that arrive after
 * typing, such as the card's bank details. Every observed value is printed before the asserts, so
 * a failing run still shows them all.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 6: card number, expiry and CVV entry on the EMI form, from the checkout start. */
@RunWith(RobolectricTestRunner.class)
public class CardEntryTest extends CardEmiRun {

    /**
     * Compares the resolved colour int with the stroke colour that Robolectric's shadow recorded
     * on the background. The cast means the layout's background must be a GradientDrawable.
     */
    private boolean strokeIs(int layoutId, int colorRes) {
        GradientDrawable stroke = (GradientDrawable) activity.findViewById(layoutId).getBackground();
        return shadowOf(stroke).getStrokeColor() == ContextCompat.getColor(context, colorRes);
    }

    /**
     * A hidden label reads as "", even if it still holds old text, so "no error" can be asserted
     * as an empty string.
     */
    private String error(int id) {
        return visible(activity.findViewById(id)) ? text(id) : "";
    }

    @Test
    public void cardNumberIsGroupedAndItsIssuerComesFromTheBin() {
        launch(null);
        openEmi("HDFC");
        // Typing one key at a time lets the field's formatting run after each character, which
        // produces the four groups of four asserted below.
        type(R.id.et_add_card, "4111111111111111");
        ImageView issuer = activity.findViewById(R.id.iv_issuer_image);
        // The issuer icon and the text under the number both arrive some time after typing, so the
        // test waits until both are in before reading them.
        await(() -> issuer.getDrawable() instanceof BitmapDrawable && !error(R.id.tvOfferText).isEmpty());
        TextView offer = activity.findViewById(R.id.tvOfferText);
        System.out.println("typed: " + text(R.id.et_add_card) + "; label: " + text(R.id.tvCardNumberLabel)
                + "; issuer icon: " + issuer.getDrawable().getClass().getSimpleName() + "; under the number: " + offer.getText());
        assertEquals("4111 1111 1111 1111", text(R.id.et_add_card));
        assertEquals("HDFC Bank Credit card", text(R.id.tvCardNumberLabel));
        assertEquals("No cost EMI on HDFC Bank", offer.getText().toString());
        assertEquals(ContextCompat.getColor(context, R.color.payu_color_36b37e), offer.getCurrentTextColor());
    }

    @Test
    public void wrongCardNumbersShowTheErrorStrokeAndText() {
        launch(null);
        openEmi("HDFC");
        // Only the last digit differs from the valid number above, so the Luhn check fails.
        type(R.id.et_add_card, "4111111111111112");
        String luhn = error(R.id.tvOfferText);
        assertTrue(strokeIs(R.id.rlCardNumber, R.color.payu_color_de350b));
        clear(R.id.et_add_card);
        // Six digits do not make a full card number. While the field still has focus no error
        // shows (typing); once the focus moves away the error appears (left).
        type(R.id.et_add_card, "411111");
        String typing = error(R.id.tvOfferText);
        focus(R.id.etExpiry);
        // The BIN's answer, arriving after the field was left, keeps the error.
        await(() -> text(R.id.tvCardNumberLabel).startsWith("HDFC"));
        String left = error(R.id.tvOfferText);
        clear(R.id.et_add_card);
        // A 15-digit number is grouped 4-6-5, as in 3782 822463 10005.
        type(R.id.et_add_card, "378282246310005");
        // The HDFC card's EMI figures may still come in (with their offer) before the bank's answer for this one.
        await(() -> error(R.id.tvOfferText).startsWith("This card"));
        System.out.println("Luhn fails: " + luhn + "; 6 digits while typing: '" + typing + "', on leaving: " + left
                + "; AMEX " + text(R.id.et_add_card) + ": " + error(R.id.tvOfferText));
        assertEquals("Enter a valid card number", luhn);
        assertEquals("", typing);
        assertEquals("Enter a valid card number", left);
        assertEquals("3782 822463 10005", text(R.id.et_add_card));
        assertEquals("This card is not eligible for HDFC Bank EMI", error(R.id.tvOfferText));
        assertTrue(strokeIs(R.id.rlCardNumber, R.color.payu_color_de350b));
        // Moving the focus away does not reset the error stroke on the number's border.
        focus(R.id.etExpiry);
        assertTrue(strokeIs(R.id.rlCardNumber, R.color.payu_color_de350b));
    }

    @Test
    public void coBrandedEmiCardIsCheckedLocally() throws Exception {
        launch(null);
        openEmi("BAJFIN");
        // A plan is picked before the card number is typed. The pay button is read after typing.
        pickPlan(0);
        type(R.id.et_bajaj_card_no, "2030401234567890");
        boolean wrong = payEnabled();
        clear(R.id.et_bajaj_card_no);
        // This number differs from the one above only in its last digit. That is enough to change
        // whether pay is enabled, with no backend answer to wait for.
        type(R.id.et_bajaj_card_no, "2030401234567899");
        System.out.println("EMI card " + text(R.id.et_bajaj_card_no) + ": pay enabled " + payEnabled()
                + " (with a wrong check digit: " + wrong + "); header with the fee: " + text(R.id.tvCheckoutAmount));
        assertEquals("2030 4012 3456 7899", text(R.id.et_bajaj_card_no));
        assertFalse(wrong);
        assertTrue(payEnabled());
        assertEquals("735.00", text(R.id.tvCheckoutAmount));
        // tapPay first moves the clock on two seconds, so the tap is not dropped as a repeat.
        tapPay();
        JSONObject result = result();
        System.out.println("payment: " + result);
        assertEquals("BAJFIN3", result.getString("bankcode"));
        assertEquals("2030401234567899", result.getString("ccnum"));
        assertTrue(paid());
    }

    @Test
    public void expiryIsFormattedAsMonthAndYearAndChecked() {
        launch(null);
        openEmi("HDFC");
        // "13" is not a valid month, so nothing is kept. The next typing starts from an empty
        // field and gives "01/20", with the slash added.
        type(R.id.etExpiry, "13");
        String badMonth = text(R.id.etExpiry);
        type(R.id.etExpiry, "0120");
        String expired = text(R.id.etExpiry) + ": " + error(R.id.tvErrorExpiry);
        clear(R.id.etExpiry);
        // With three digits the slash goes in after the month, giving "12/4". The entry is still
        // incomplete, so leaving the field shows the error.
        type(R.id.etExpiry, "124");
        String partial = text(R.id.etExpiry);
        focus(R.id.et_add_card);
        String left = error(R.id.tvErrorExpiry);
        assertTrue(strokeIs(R.id.rlExpiry, R.color.payu_color_de350b));
        focus(R.id.etExpiry);
        // type appends at the cursor, so "9" turns "12/4" into "12/49". A complete, valid date
        // moves the focus to the CVV field, and the expiry border loses its highlight.
        type(R.id.etExpiry, "9");
        boolean cvvFocused = activity.findViewById(R.id.etCvv).hasFocus();
        boolean onlyCvvHighlighted = strokeIs(R.id.rlCvv, R.color.one_payu_colorPrimary)
                && strokeIs(R.id.rlExpiry, R.color.payu_color_8f9dbd);
        System.out.println("'13' -> '" + badMonth + "'; " + expired + "; '124' -> " + partial + ", on leaving: " + left
                + "; 12/49: error '" + error(R.id.tvErrorExpiry) + "', focus on CVV: " + cvvFocused + ", only CVV highlighted: " + onlyCvvHighlighted);
        assertEquals("", badMonth);
        assertEquals("01/20: This card has expired", expired);
        assertEquals("12/4", partial);
        assertEquals("Enter a valid expiry date", left);
        assertEquals("12/49", text(R.id.etExpiry));
        assertEquals("", error(R.id.tvErrorExpiry));
        assertTrue(cvvFocused);
        assertTrue(onlyCvvHighlighted);
        // A slash typed after the month is kept as the only one.
        clear(R.id.etExpiry);
        type(R.id.etExpiry, "12/50");
        assertEquals("12/50", text(R.id.etExpiry));
    }

    @Test
    public void cvvLengthFollowsTheNetworkAndTooltipsExplainTheFields() {
        launch(null);
        openEmi("HDFC");
        type(R.id.et_add_card, "4111111111111111");
        // The CVV is typed after a Visa number, for which the test expects three digits.
        type(R.id.etCvv, "12");
        focus(R.id.etExpiry);
        String shortCvv = error(R.id.tvErrorCvv);
        assertTrue(strokeIs(R.id.rlCvv, R.color.payu_color_de350b));
        // type refocuses the CVV field and inserts at its cursor, so this makes "123", which
        // clears the error.
        type(R.id.etCvv, "3");
        String fullCvv = error(R.id.tvErrorCvv);

        activity.findViewById(R.id.ivToolTipCvv).performClick();
        idle();
        // The tooltip is a PopupWindow, so it is found through Robolectric's latest popup rather
        // than in the activity's views.
        PopupWindow toolTip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String shown = text(toolTip.getContentView(), R.id.tvToolTipTitle) + ": " + text(toolTip.getContentView(), R.id.tvToolTipText);
        boolean withImage = visible(toolTip.getContentView().findViewById(R.id.ivToolTipImage));
        boolean overlay = visible(activity.findViewById(R.id.transparentView));
        // A tap on the overlay dismisses the tooltip and hides the overlay, as the asserts below
        // check.
        activity.findViewById(R.id.transparentView).performClick();
        idle();
        System.out.println("CVV '12': " + shortCvv + "; '123': '" + fullCvv + "'; tooltip " + shown + " (picture: " + withImage
                + ", overlay: " + overlay + "), after tapping the overlay showing: " + toolTip.isShowing());
        assertEquals("Enter a valid CVV", shortCvv);
        assertEquals("", fullCvv);
        assertEquals("CVV: The 3-digit number on the back of your card", shown);
        assertTrue(withImage && overlay);
        assertFalse(toolTip.isShowing());
        assertFalse(visible(activity.findViewById(R.id.transparentView)));

        activity.findViewById(R.id.ivToolTipExpiry).performClick();
        idle();
        // The expiry tooltip opens after the CVV tooltip was dismissed, so the latest popup is
        // this one. Unlike the CVV tooltip, it shows no picture.
        PopupWindow expiryTip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("expiry tooltip: " + ((TextView) expiryTip.getContentView().findViewById(R.id.tvToolTipText)).getText());
        assertEquals("The month and year printed on the front of your card, as MM/YY", text(expiryTip.getContentView(), R.id.tvToolTipText));
        assertFalse(visible(expiryTip.getContentView().findViewById(R.id.ivToolTipImage)));
    }
}
