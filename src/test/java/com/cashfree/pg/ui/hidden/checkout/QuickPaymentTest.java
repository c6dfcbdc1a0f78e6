/*
 * Checks the quick checkout dialog that the screen opens when started with no mode list and one
 * UPI app installed. The dialog lists three options, starts with the first one checked and Proceed
 * enabled, lets a tap move the check to another row, and pays with the checked row. The payment
 * sent to the backend must carry the full UPI id, even though the row shows it shortened. The
 * merchant then gets verify and the screen finishes.
 */
package com.cashfree.pg.ui.hidden.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.dialog.QuickCheckoutDialog;
import com.cashfree.pg.ui.hidden.checkout.dialog.QuickPaymentViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickPaymentTest {
    private CheckoutHost host;

    @Before
    public void setUp() throws Exception {
        host = new CheckoutHost();
        // Only this one app is installed, and it shows as the first quick row.
        CheckoutHost.installUpiApp("com.example.payapp", "PayApp");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void oneRowIsCheckedAndProceedPaysWithIt() throws Exception {
        CashfreeNativeCheckoutActivity screen = host.start(CashfreeNativeCheckoutActivity.class, CashfreeNativeCheckoutActivity.EXTRA_SESSION,
                new CFSession("order_1001", "session_1001"), null);
        CheckoutHost.await(() -> screen.activeDialog instanceof QuickCheckoutDialog && screen.activeDialog.isShowing());
        QuickCheckoutDialog quick = (QuickCheckoutDialog) screen.activeDialog;
        RecyclerView options = quick.findViewById(R.id.rv_quick_options);
        // Waiting for position 2 means all three rows are laid out.
        CheckoutHost.await(() -> options.findViewHolderForAdapterPosition(2) != null);
        List<String> rows = new ArrayList<>();
        for (int n = 0; n < 3; n++) {
            rows.add(CheckoutHost.texts(options.findViewHolderForAdapterPosition(n).itemView).toString());
        }
        String before = checked(options);
        boolean armed = quick.proceedButton.isEnabled();
        // Tapping the row itself, not its radio button, moves the check from row 0 to row 1.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        String after = checked(options);
        quick.proceedButton.performClick();
        CheckoutHost.await(() -> !host.merchantGot.isEmpty());
        System.out.println("rows: " + rows + "; checked " + before + ", proceed enabled " + armed + "; after picking row 1: " + after + "; backend took "
                + host.backend.payments.get(0).getJSONObject("payment_method") + "; merchant got " + host.merchantGot);
        // The UPI id row shows the id shortened as "asha...ooks", while the payment below carries
        // it in full.
        assertEquals(Arrays.asList("[PayApp, UPI]", "[UPI, asha...ooks@okbank]", "[PayWallet, 98XXXXX210, Wallet]"), rows);
        assertEquals("[true, false, false]", before);
        assertTrue(armed);
        assertEquals("[false, true, false]", after);
        assertEquals("asha.reader.books@okbank", host.backend.payments.get(0).getJSONObject("payment_method").getJSONObject("upi").getString("upi_id"));
        assertEquals(Arrays.asList("verify order_1001"), host.merchantGot);
        assertTrue(screen.isFinishing());
    }

    private static String checked(RecyclerView options) {
        // Reads each row's radio state in adapter order. Every row must be laid out, because a
        // missing view holder comes back as null.
        List<Boolean> checked = new ArrayList<>();
        for (int n = 0; n < options.getAdapter().getItemCount(); n++) {
            checked.add(((QuickPaymentViewHolder) options.findViewHolderForAdapterPosition(n)).radioButton.isChecked());
        }
        return checked.toString();
    }
}
