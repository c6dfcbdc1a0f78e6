/*
 * Checks the card form of CashfreeNativeCheckoutActivity, started through CheckoutHost with CARD
 * as the only mode. A new card can be paid only once an invalid expiry is replaced by a valid one.
 * The backend then gets the card number and expiry, and the merchant gets a verify. The NFC hint
 * is visible only while an NFC adapter exists and is on, and the reader and its callback are made
 * only when an adapter exists. Typing and the valid expiry come from EmiPaymentTest.
 */
package com.cashfree.pg.ui.hidden.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.PaymentSubview;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {
    private CheckoutHost host;

    @Before
    public void setUp() throws Exception {
        host = new CheckoutHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private CashfreeNativeCheckoutActivity start(String order, String token) throws Exception {
        CashfreeNativeCheckoutActivity screen = host.start(CashfreeNativeCheckoutActivity.class, CashfreeNativeCheckoutActivity.EXTRA_SESSION,
                new CFSession(order, token), new ArrayList<>(Arrays.asList("CARD")));
        // start may return before the card form exists, so this waits until the field is set.
        CheckoutHost.await(() -> screen.cardForm != null);
        return screen;
    }

    @Test
    public void newCardIsPaidOnceItsExpiryIsValid() throws Exception {
        CashfreeNativeCheckoutActivity screen = start("order_1003", "session_1003");
        PaymentSubview form = screen.cardForm;
        // Texts of the payment modes list as the form opened: the single Card mode and the pay
        // label with the amount.
        String opened = CheckoutHost.texts(screen.findViewById(R.id.ll_payment_modes)).toString();
        EmiPaymentTest.type(form.cardHolderInput, "Ravi Kumar");
        EmiPaymentTest.type(form.cardNumberInput, "5555555555554444");
        // Typed as digits, the input shows 13/30; month 13 is flagged as invalid and the pay
        // button stays disabled.
        EmiPaymentTest.type(form.cardDateInput, "1330");
        EmiPaymentTest.type(form.cardCvvInput, "321");
        String invalid = form.cardDateInput.getText() + " flagged '" + form.cardDateLayout.getError() + "', pay enabled " + form.payButton.isEnabled();
        assertEquals("13/30 flagged 'Enter valid date in MM/YY.', pay enabled false", invalid);
        // Cleared first, so the valid expiry is typed into an empty field instead of being added
        // to the old one.
        form.cardDateInput.setText("");
        // The slash is stripped because the field adds its own, just as 1330 became 13/30.
        EmiPaymentTest.type(form.cardDateInput, EmiPaymentTest.EXPIRY.replace("/", ""));
        assertNull(form.cardDateLayout.getError());
        assertTrue(form.payButton.isEnabled());
        form.payButton.performClick();
        // Waits for the merchant callback before reading the payment the backend recorded.
        CheckoutHost.await(() -> !host.merchantGot.isEmpty());
        JSONObject card = host.backend.payments.get(0).getJSONObject("payment_method").getJSONObject("card");
        System.out.println("form opened: " + opened + "; " + invalid + "; after " + EmiPaymentTest.EXPIRY + ": backend took " + card
                + ", merchant got " + host.merchantGot);
        assertEquals("[Card, Pay $ 25.50]", opened);
        // The backend receives the month and year as separate fields, so they are joined with a
        // slash to compare against the shared expiry.
        assertEquals("5555555555554444 " + EmiPaymentTest.EXPIRY, card.getString("card_number") + " " + card.getString("card_expiry_mm") + "/" + card.getString("card_expiry_yy"));
        assertEquals(Arrays.asList("verify order_1003"), host.merchantGot);
    }

    /** The system's broadcast when the adapter is turned on or off. */
    private static boolean hintAfterTurning(CashfreeNativeCheckoutActivity screen, NfcAdapter adapter, boolean on) {
        // The shadow adapter is switched before the broadcast, so whatever the activity reads on
        // receiving it matches the state the broadcast announces.
        shadowOf(adapter).setEnabled(on);
        screen.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
                .putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, on ? NfcAdapter.STATE_ON : NfcAdapter.STATE_OFF));
        // Delivers the broadcast and runs any UI work it causes before the hint is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.cardForm.nfcHint.getVisibility() == View.VISIBLE;
    }

    @Test
    public void nfcHintFollowsTheAdapter() throws Exception {
        // Declared before the activity starts, so NfcAdapter.getDefaultAdapter returns an adapter,
        // which starts off.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        CashfreeNativeCheckoutActivity screen = start("order_1001", "session_1001");
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(screen);
        boolean atStart = screen.cardForm.nfcHint.getVisibility() == View.VISIBLE;
        boolean on = hintAfterTurning(screen, adapter, true);
        String hint = screen.cardForm.nfcHint.getText().toString();
        boolean off = hintAfterTurning(screen, adapter, false);
        System.out.println("with an adapter (off at start): hint " + atStart + ", turned on " + on + " '" + hint + "', turned off " + off
                + "; reader made " + (screen.nfcCardReader != null) + "; events " + AnalyticsUtil.events);
        assertFalse(atStart || off);
        assertTrue(on);
        assertNotNull(screen.nfcReaderCallback);
        assertNotNull(screen.nfcCardReader);
        assertTrue(AnalyticsUtil.events.contains("NFC_AVAILABLE"));
    }

    @Test
    public void withoutAnAdapterTheFormIsToldNfcIsUnavailable() throws Exception {
        // No NFC feature is declared here, so the activity finds no adapter.
        CashfreeNativeCheckoutActivity screen = start("order_1001", "session_1001");
        System.out.println("without an adapter: hint " + (screen.cardForm.nfcHint.getVisibility() == View.VISIBLE) + ", reader made "
                + (screen.nfcCardReader != null) + ", events " + AnalyticsUtil.events);
        // GONE rather than INVISIBLE, so the hint takes no space when NFC is unavailable.
        assertEquals(View.GONE, screen.cardForm.nfcHint.getVisibility());
        assertNull(screen.nfcReaderCallback);
        assertNull(screen.nfcCardReader);
        assertFalse(AnalyticsUtil.events.contains("NFC_AVAILABLE"));
    }
}
