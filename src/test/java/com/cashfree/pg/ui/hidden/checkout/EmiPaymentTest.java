/*
 * Drives the EMI dialog of an EMI-only checkout on order 1001. setUp waits for the
 * EmiOptionsDialog and takes its bank list. pickPlan expands a bank and selects a plan, after
 * which a card-entry row appears at the end of that bank's plan list. type fills fields one
 * character at a time so that the input formatting runs. The tests cover bank logos and order,
 * card formatting, and the rules that enable pay. They also check that the last plan picked is the
 * one sent to the backend, and that a refused card number reaches the merchant as a failure with
 * no payment recorded.
 */
package com.cashfree.pg.ui.hidden.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.adapter.CardInfoViewHolder;
import com.cashfree.pg.ui.hidden.checkout.adapter.EmiBankViewHolder;
import com.cashfree.pg.ui.hidden.checkout.adapter.EmiPlanViewHolder;
import com.cashfree.pg.ui.hidden.checkout.dialog.EmiOptionsDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EmiPaymentTest {
    /** An expiry (MM/YY) three years ahead. */
    static final String EXPIRY = String.format(Locale.ROOT, "12/%02d", (Calendar.getInstance().get(Calendar.YEAR) + 3) % 100);
    private CheckoutHost host;
    private CashfreeNativeCheckoutActivity screen;
    private RecyclerView banks;

    @Before
    public void setUp() throws Exception {
        host = new CheckoutHost();
        screen = host.start(CashfreeNativeCheckoutActivity.class, CashfreeNativeCheckoutActivity.EXTRA_SESSION,
                new CFSession("order_1001", "session_1001"), new ArrayList<>(Arrays.asList("EMI")));
        // With EMI as the only mode, the screen opens this dialog by itself. Its bank list is
        // found within the dialog, not the activity.
        CheckoutHost.await(() -> screen.activeDialog instanceof EmiOptionsDialog && screen.activeDialog.isShowing());
        banks = screen.activeDialog.findViewById(R.id.rv_emi_banks);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private EmiBankViewHolder bank(int position) {
        // Returns null when the row at that position isn't laid out, so callers use it only after
        // the list has been drawn.
        return (EmiBankViewHolder) banks.findViewHolderForAdapterPosition(position);
    }

    /** Opens the bank's plans and picks a plan; returns the bank's list. */
    private RecyclerView pickPlan(int bank, int plan) throws Exception {
        // The click is skipped when the plans already show, so an open bank is not clicked again.
        if (bank(bank).emiDetailLayout.getVisibility() != View.VISIBLE) {
            bank(bank).bankInfoLayout.performClick();
            CheckoutHost.await(() -> bank(bank).emiDetailLayout.getVisibility() == View.VISIBLE);
        }
        RecyclerView plans = bank(bank).detailRecycler;
        // Plan rows can be laid out after the bank expands, so the test waits for the wanted
        // plan's view holder.
        CheckoutHost.await(() -> plans.findViewHolderForAdapterPosition(plan) != null);
        ((EmiPlanViewHolder) plans.findViewHolderForAdapterPosition(plan)).emiSelectedRb.performClick();
        // After a plan is picked, the card row becomes the last item. Waiting for a
        // CardInfoViewHolder there confirms the pick registered.
        CheckoutHost.await(() -> plans.findViewHolderForAdapterPosition(plans.getAdapter().getItemCount() - 1) instanceof CardInfoViewHolder);
        return plans;
    }

    private static CardInfoViewHolder card(RecyclerView plans) {
        // Assumes pickPlan has already run, so the last row is the card row.
        return (CardInfoViewHolder) plans.findViewHolderForAdapterPosition(plans.getAdapter().getItemCount() - 1);
    }

    /** Types as a keyboard does, one character at a time. */
    static void type(EditText field, String text) {
        // Focus comes first, and characters are appended one by one so that each goes through the
        // field's text watchers. That is how "4111111111111111" ends up shown as "4111 1111 1111
        // 1111" and a typed "1230" as "12/30".
        field.requestFocus();
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    @Test
    public void planPickAddsTheCardRowAndPayUsesTheLastPlanPicked() throws Exception {
        // The logos arrive from the image host in the background.
        CheckoutHost.await(() -> bank(0).bankImage.getDrawable() instanceof BitmapDrawable
                && bank(1).bankImage.getDrawable() instanceof BitmapDrawable);
        List<String> rows = new ArrayList<>();
        for (int n = 0; n < banks.getAdapter().getItemCount(); n++) {
            // Records each bank's name and whether its image is a loaded bitmap. Bank Emirates
            // keeps a placeholder.
            rows.add(bank(n).bankName.getText() + (bank(n).bankImage.getDrawable() instanceof BitmapDrawable ? " (logo)" : " (placeholder)"));
        }
        // Emirates' plans, then Axis's, are opened first; closing Axis's must leave HDFC's listed.
        for (int n : new int[] {2, 1}) {
            bank(n).bankInfoLayout.performClick();
            // Waits for the list animation to finish so that the next click lands on a laid-out
            // row.
            CheckoutHost.await(() -> bank(n).emiDetailLayout.getVisibility() == View.VISIBLE && !banks.isAnimating());
        }
        // Picks HDFC's second plan. The rows before the card row are collected only for printing.
        RecyclerView plans = pickPlan(0, 1);
        List<String> planRows = new ArrayList<>();
        // Stops one row short of the end to leave out the card row.
        for (int n = 0; n < plans.getAdapter().getItemCount() - 1; n++) {
            planRows.add(CheckoutHost.texts(plans.findViewHolderForAdapterPosition(n).itemView).toString());
        }
        CardInfoViewHolder card = card(plans);
        type(card.cardHolderInput, "Asha Rao");
        type(card.cardNumberInput, "4111111111111111");
        // The expiry is typed without its slash, and the field adds the slash back to match
        // EXPIRY.
        type(card.cardDateInput, EXPIRY.replace("/", ""));
        type(card.cardCvvInput, "123");
        System.out.println("banks: " + rows + "; HDFC plans: " + planRows + "; card: " + card.cardNumberInput.getText() + " "
                + card.cardDateInput.getText() + ", brand icon shown " + (card.cardTypeIcon.getVisibility() == View.VISIBLE)
                + ", button '" + card.payButton.getText() + "' enabled " + card.payButton.isEnabled());
        assertEquals(Arrays.asList("HDFC Bank (logo)", "AxisBank (logo)", "Bank Emirates (placeholder)"), rows);
        assertEquals("4111 1111 1111 1111", card.cardNumberInput.getText().toString());
        assertEquals(EXPIRY, card.cardDateInput.getText().toString());
        assertTrue(card.payButton.isEnabled());

        // Switches HDFC to its first plan, the 3-month one, after the card is filled in. The
        // payment must use this later pick.
        pickPlan(0, 0);
        System.out.println("after switching to 3 months: button '" + card(plans).payButton.getText() + "'");
        card(plans).payButton.performClick();
        CheckoutHost.await(() -> !host.merchantGot.isEmpty());
        // The backend keeps each payment request's JSON. In the first one, payment_method.emi
        // holds the bank name and tenure that were sent.
        JSONObject emi = host.backend.payments.get(0).getJSONObject("payment_method").getJSONObject("emi");
        System.out.println("backend took: " + emi.getString("card_bank_name") + " " + emi.getInt("emi_tenure") + " months; merchant got "
                + host.merchantGot + "; events " + AnalyticsUtil.events);
        assertEquals(3, emi.getInt("emi_tenure"));
        // The event names the plan as bank code plus tenure, so HDFC's 3 months appears as hdfc-3.
        assertTrue(AnalyticsUtil.events.contains("cfevent_payment_started {payment_mode=EMI_CARD, payment_method=hdfc-3}"));
        assertEquals(Arrays.asList("verify order_1001"), host.merchantGot);
    }

    private static boolean payEnabled(CardInfoViewHolder card, String holder, String number, String date, String cvv) {
        // Unlike type, setText fills each field at once. The button state is read only after all
        // four fields are set.
        card.cardHolderInput.setText(holder);
        card.cardNumberInput.setText(number);
        card.cardDateInput.setText(date);
        card.cardCvvInput.setText(cvv);
        return card.payButton.isEnabled();
    }

    @Test
    public void cardRulesDecideWhetherPayIsEnabled() throws Exception {
        // Uses Axis's first plan. Moving focus to CVV while the earlier fields are empty flags all
        // three of them.
        CardInfoViewHolder card = card(pickPlan(1, 0));
        card.cardCvvInput.requestFocus();
        String errors = card.cardHolderLayout.getError() + " | " + card.cardNumberLayout.getError() + " | " + card.cardDateLayout.getError();
        type(card.cardHolderInput, "A");
        // Typing one character clears the name's error even though a name this short does not
        // enable pay.
        boolean holderErrorCleared = card.cardHolderLayout.getError() == null;
        // Columns are holder, number, expiry, CVV and expected result. A two-letter name fails. A
        // 16-digit number starting with 4 takes a 3-digit CVV and fails with 15 digits. A 15-digit
        // number starting with 37 takes 4 CVV digits and fails with 14. A 14-digit number starting
        // with 30 passes. Month 13, a past year, a missing slash or a 2-digit CVV all fail.
        String[][] cases = {
                {"Asha Rao", "4111111111111111", EXPIRY, "123", "true"},
                {"As", "4111111111111111", EXPIRY, "123", "false"},
                {"Asha Rao", "411111111111111", EXPIRY, "123", "false"},
                {"Asha Rao", "378282246310005", EXPIRY, "1234", "true"},
                {"Asha Rao", "37828224631000", EXPIRY, "1234", "false"},
                {"Asha Rao", "30569309025904", EXPIRY, "123", "true"},
                {"Asha Rao", "4111111111111111", "13/30", "123", "false"},
                {"Asha Rao", "4111111111111111", "01/20", "123", "false"},
                {"Asha Rao", "4111111111111111", EXPIRY.replace("/", ""), "123", "false"},
                {"Asha Rao", "4111111111111111", EXPIRY, "12", "false"}};
        List<String> seen = new ArrayList<>();
        for (String[] c : cases) {
            boolean enabled = payEnabled(card, c[0], c[1], c[2], c[3]);
            // The number is read back from the field so that the message shows it in its formatted
            // form.
            seen.add(c[0] + "/" + card.cardNumberInput.getText() + "/" + c[2] + "/" + c[3] + " -> " + enabled);
            assertEquals(seen.get(seen.size() - 1), Boolean.parseBoolean(c[4]), enabled);
        }
        System.out.println("focus on CVV flags: " + errors + "; typing clears the name's: " + holderErrorCleared + "\n" + String.join("\n", seen));
        assertEquals("Enter card holder's name. | Enter a valid card number. | Expiry in MM/YY.", errors);
        assertTrue(holderErrorCleared);
    }

    @Test
    public void refusedPaymentReachesTheMerchantAsFailure() throws Exception {
        // Uses HDFC's third plan. The number ends in 2 and fails the check digit, yet pay is still
        // enabled, so the refusal only comes after the click.
        CardInfoViewHolder card = card(pickPlan(0, 2));
        assertTrue(payEnabled(card, "Asha Rao", "4111111111111112", EXPIRY, "123"));
        card.payButton.performClick();
        CheckoutHost.await(() -> !host.merchantGot.isEmpty());
        System.out.println("number failing the check digit: merchant got " + host.merchantGot + ", backend took "
                + host.backend.payments.size() + " payments, screen finishing " + screen.isFinishing());
        assertEquals(Arrays.asList("failure order_1001: card_number is invalid."), host.merchantGot);
        // No payment is recorded for the refused number, and the screen finishes after reporting
        // the failure.
        assertEquals(0, host.backend.payments.size());
        assertTrue(screen.isFinishing());
    }
}
