/*
 * Exercises removing a saved card from a CARD-only checkout on order 1001. The delete button on a
 * saved-card row opens a DeleteCardDialog naming the masked number. Cancel and close each dismiss
 * it without deleting, and confirm deletes the card through the backend. The test then checks that
 * the row is gone both on this screen and on a freshly started screen that loads its config again.
 */
package com.cashfree.pg.ui.hidden.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.dialog.DeleteCardDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeleteSavedCardTest {
    private CheckoutHost host;

    @Before
    public void setUp() throws Exception {
        host = new CheckoutHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private CashfreeNativeCheckoutActivity start() throws Exception {
        CashfreeNativeCheckoutActivity screen = host.start(CashfreeNativeCheckoutActivity.class, CashfreeNativeCheckoutActivity.EXTRA_SESSION,
                new CFSession("order_1001", "session_1001"), new ArrayList<>(Arrays.asList("CARD")));
        // savedCards becoming non-null marks the config as loaded.
        CheckoutHost.await(() -> screen.savedCards != null);
        return screen;
    }

    private static DeleteCardDialog askToDelete(CashfreeNativeCheckoutActivity screen, int row) {
        ViewGroup cards = screen.findViewById(R.id.ll_saved_cards);
        // Clicking the row's delete button is expected to set activeDialog; the cast fails if any
        // other dialog is active.
        cards.getChildAt(row).findViewById(R.id.btn_delete_card).performClick();
        return (DeleteCardDialog) screen.activeDialog;
    }

    @Test
    public void deletedCardLeavesTheListAndTheNextConfig() throws Exception {
        CashfreeNativeCheckoutActivity screen = start();
        String listed = CheckoutHost.texts(screen.findViewById(R.id.ll_saved_cards)).toString();
        DeleteCardDialog dialog = askToDelete(screen, 0);
        String asked = dialog.maskedNumberView.getText().toString();
        dialog.cancelButton.performClick();
        // Each dismissal leaves the dialog gone, so a new dialog is requested for the next check.
        boolean cancelCloses = !dialog.isShowing();
        dialog = askToDelete(screen, 0);
        dialog.closeButton.performClick();
        boolean closeCloses = !dialog.isShowing();
        DeleteCardDialog confirm = askToDelete(screen, 0);
        confirm.confirmButton.performClick();
        // Deletion completes in the background, so the list is read only after the dialog has
        // closed.
        CheckoutHost.await(() -> !confirm.isShowing());
        String left = CheckoutHost.texts(screen.findViewById(R.id.ll_saved_cards)).toString();
        // A second screen fetches the config again, which shows that the backend dropped the card
        // and not just the view.
        String nextConfig = CheckoutHost.texts(start().findViewById(R.id.ll_saved_cards)).toString();
        System.out.println("listed " + listed + "; dialog shows " + asked + "; cancel closes it " + cancelCloses + ", close closes it "
                + closeCloses + "; after delete " + left + "; next config " + nextConfig);
        assertEquals("XXXX XXXX XXXX 1111", asked);
        assertTrue(cancelCloses && closeCloses);
        assertEquals("[XXXX XXXX XXXX 4444, Delete]", left);
        assertEquals("[XXXX XXXX XXXX 4444, Delete]", nextConfig);
        // Deleting a card leaves the checkout open.
        assertFalse(screen.isFinishing());
    }
}
