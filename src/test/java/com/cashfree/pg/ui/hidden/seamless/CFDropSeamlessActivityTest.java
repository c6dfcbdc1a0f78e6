/*
 * Checks the seamless screen, which is started with the same session extra as the native checkout.
 * On order 1001 it loads the order, the merchant and the UPI app lists, and it shows a summary
 * line with BHIM and PayApp but not Blocked. Order 1003 has no UPI, and another test pairs order
 * 1001 with a session token for a different order. Each of those ends with a failure to the
 * merchant and the screen finishing.
 */
package com.cashfree.pg.ui.hidden.seamless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.checkout.CheckoutHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CFDropSeamlessActivityTest {
    private CheckoutHost host;

    @Before
    public void setUp() throws Exception {
        host = new CheckoutHost();
        CheckoutHost.installUpiApp("com.example.payapp", "PayApp");
        CheckoutHost.installUpiApp("com.example.blocked", "Blocked");
        CheckoutHost.installUpiApp("com.example.bhim", "BHIM");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private CFDropSeamlessActivity start(String order, String token) {
        return host.start(CFDropSeamlessActivity.class, CashfreeNativeCheckoutActivity.EXTRA_SESSION, new CFSession(order, token), null);
    }

    @Test
    public void screenGetsTheOrderMerchantAndUpiListsOrTheError() throws Exception {
        CFDropSeamlessActivity screen = start("order_1001", "session_1001");
        // upiApps being set marks the lists as loaded.
        CheckoutHost.await(() -> screen.upiApps != null);
        System.out.println("order " + screen.orderDetails.getOrderId() + ", merchant " + screen.merchantInfo.getMerchantName() + ", priority " + screen.priorityApps
                + ", blacklist " + screen.blacklistedApps + "; shows " + CheckoutHost.texts(screen.findViewById(R.id.cf_seamless_root)));
        // The summary joins merchant name, currency and amount with a middle dot.
        assertEquals(Arrays.asList("Asha Books · INR 5000.00", "BHIM", "PayApp"), CheckoutHost.texts(screen.findViewById(R.id.cf_seamless_root)));

        CFDropSeamlessActivity noUpi = start("order_1003", "session_1003");
        // Both screens start before any waiting, so their failures can arrive in either order.
        // That is why contains is used instead of comparing a fixed list.
        CFDropSeamlessActivity badSession = start("order_1001", "session_1003");
        CheckoutHost.await(() -> host.merchantGot.size() == 2);
        System.out.println("merchant got " + host.merchantGot);
        assertTrue(host.merchantGot.contains("failure order_1003: UPI is not enabled for this order."));
        assertTrue(host.merchantGot.contains("failure order_1001: The session is not valid for this order."));
        assertTrue(noUpi.isFinishing() && badSession.isFinishing());
    }
}
