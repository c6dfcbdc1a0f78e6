/*
 * Drives the card screen from the checkout start. A helper taps the first row of the other-options
 * list and waits for the card fragment. Each test then types card details and watches the EMI
 * section appear or stay hidden. It also checks how the header amount changes and which fields the
 * payment result carries. The tests rely on the inherited launch, typing, plan-sheet and pay
 * helpers, and on backend answers arriving while the main looper is advanced.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.ui.view.fragments.CardFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: the card screen, opened from the checkout's card option. */
@RunWith(RobolectricTestRunner.class)
public class CardScreenTest extends CardEmiRun {

    /** Taps the Cards row of the other options, as the user does. */
    private void openCardScreen() {
        RecyclerView others = activity.findViewById(R.id.rv_other_options);
        // The list fills only after the backend's options arrive, so tapping child 0 any earlier
        // would hit a missing view. The tap goes to the laid-out child, not to an adapter-bound
        // copy, so position 0 has to be the card row.
        await(() -> others.getChildCount() > 0);
        others.getChildAt(0).performClick();
        await(() -> shown() instanceof CardFragment);
    }

    @Test
    public void cardOfAnEmiBankCanPayInEmiPickedOnTheCardScreen() throws Exception {
        launch(null);
        openCardScreen();
        // This is read before any digits are typed, so the assertFalse below shows the EMI section
        // is hidden until a card number is entered.
        boolean emiBeforeCard = visible(activity.findViewById(R.id.llCardEmi));
        type(R.id.et_add_card, "4111111111111111");
        type(R.id.etExpiry, "1249");
        type(R.id.etCvv, "123");
        await(() -> visible(activity.findViewById(R.id.llCardEmi)));
        String plainCard = text(R.id.tvCheckoutAmount);
        activity.findViewById(R.id.rlEmiInstallment).performClick();
        await(() -> sheet() != null);
        System.out.println("card screen: " + text(R.id.tvCardScreenTitle) + ", " + text(R.id.tvCardNumberLabel)
                + "; EMI plans of the card's bank: " + plans());
        // Index 2 is the third plan. Its 9-month figures and the bank code ending in 9 in the
        // result confirm it.
        row(sheet().findViewById(R.id.rvEmiTenures), 2).performClick();
        await(() -> sheet() == null);
        System.out.println("picked: " + text(R.id.tvSelectEmiInstallment) + " | " + text(R.id.tvTotalAmountDisplay)
                + " | header " + plainCard + " -> " + text(R.id.tvCheckoutAmount));
        assertFalse(emiBeforeCard);
        assertEquals("₹59.09 x 9 months", text(R.id.tvSelectEmiInstallment));
        assertEquals("616.82", text(R.id.tvCheckoutAmount));
        assertTrue(payEnabled());

        tapPay();
        JSONObject result = result();
        System.out.println("payment: " + result);
        assertEquals("EMI", result.getString("pg"));
        assertEquals("EMIHDFC9", result.getString("bankcode"));
        // The expiry typed as 1249 comes back in the result with a four-digit year, 2049.
        assertEquals("2049", result.getString("ccexpyr"));
    }

    @Test
    public void debitCardPaysAsACard() throws Exception {
        launch(null);
        openCardScreen();
        type(R.id.et_add_card, "4111111111111111");
        await(() -> visible(activity.findViewById(R.id.llCardEmi)));
        pickPlan(2);
        String withPlan = text(R.id.tvCheckoutAmount);
        ((EditText) activity.findViewById(R.id.et_add_card)).setText("6011000990139424");
        // The number was set directly and only idle() runs, so the checks see the state right
        // after it changes. The EMI section hides, and the header drops back to 500.00 without the
        // picked plan's amount.
        idle();
        assertFalse(visible(activity.findViewById(R.id.llCardEmi)));
        assertEquals("500.00", text(R.id.tvCheckoutAmount));
        clear(R.id.et_add_card);
        type(R.id.et_add_card, "5123456789012346");
        // The bank label changes only after the backend answers for the new number, so the test
        // waits for it before filling in expiry and CVV.
        await(() -> text(R.id.tvCardNumberLabel).startsWith("ICICI"));
        type(R.id.etExpiry, "0548");
        type(R.id.etCvv, "999");
        System.out.println("card screen: " + text(R.id.tvCardNumberLabel) + ", EMI plans offered: "
                + visible(activity.findViewById(R.id.llCardEmi)) + ", pay enabled: " + payEnabled());
        assertFalse(visible(activity.findViewById(R.id.llCardEmi)));
        System.out.println("header with the credit card's plan " + withPlan + ", with the debit card " + text(R.id.tvCheckoutAmount));
        assertEquals("500.00", text(R.id.tvCheckoutAmount));
        tapPay();
        JSONObject result = result();
        System.out.println("payment: " + result);
        assertEquals("DC", result.getString("pg"));
        assertEquals("5123456789012346", result.getString("ccnum"));
        // Expiry 0548 yields month 05. The payment goes as pg DC rather than EMI, because no plan
        // is offered for this card.
        assertEquals("05", result.getString("ccexpmon"));
        assertEquals("ICICI", result.getString("bankcode"));
    }
}
