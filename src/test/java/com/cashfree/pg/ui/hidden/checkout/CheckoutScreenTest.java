/*
 * Checks what the native checkout screen shows once the session's config arrives from the backend.
 * With no mode list it shows the toolbar header, the fetched logo and the list of payment modes.
 * Each single requested mode then behaves differently. UPI lists the installed apps, CARD on order
 * 1003 shows a dollar amount with "A" where no logo is drawn, and EMI on order 1002 reports a
 * failure to the merchant and finishes the screen.
 */
package com.cashfree.pg.ui.hidden.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckoutScreenTest {
    private CheckoutHost host;

    @Before
    public void setUp() throws Exception {
        // Two UPI apps are installed for every test here, but only the UPI-only screen lists them.
        host = new CheckoutHost();
        CheckoutHost.installUpiApp("com.example.payapp", "PayApp");
        CheckoutHost.installUpiApp("com.example.bhim", "BHIM");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void configFillsTheHeaderAndListsTheModes() throws Exception {
        // A null mode list puts no mode extra in the intent. The screen then lists Saved cards,
        // Card, Upi and EMI.
        CashfreeNativeCheckoutActivity screen = host.start(CashfreeNativeCheckoutActivity.class,
                CashfreeNativeCheckoutActivity.EXTRA_SESSION, new CFSession("order_1001", "session_1001"), null);
        // The logo arrives from the image host in the background.
        CheckoutHost.await(() -> screen.findViewById(R.id.pb_loading).getVisibility() == View.GONE
                && screen.toolbar.logo.getDrawable() instanceof BitmapDrawable);
        // pb_loading turning GONE is taken as the sign that the config has been applied.
        List<String> header = CheckoutHost.texts(screen.findViewById(R.id.cf_toolbar));
        List<String> modes = CheckoutHost.texts(screen.findViewById(R.id.ll_payment_modes));
        boolean logo = screen.toolbar.logo.getDrawable() instanceof BitmapDrawable;
        System.out.println("header: " + header + ", logo fetched: " + logo + "; modes: " + modes);
        assertEquals(Arrays.asList("Pay Asha Books", "₹ 5000.00"), header);
        assertTrue(logo);
        // The EMI tile carries a second line with the number of banks offering EMI.
        assertEquals(Arrays.asList("Saved cards", "Card", "Upi", "EMI", "3 banks offer EMI"), modes);
    }

    @Test
    public void oneModeIsOpenedOrEndsTheCheckoutWhenItOffersNothing() throws Exception {
        CashfreeNativeCheckoutActivity upi = host.start(CashfreeNativeCheckoutActivity.class,
                CashfreeNativeCheckoutActivity.EXTRA_SESSION, new CFSession("order_1001", "session_1001"), new ArrayList<>(Arrays.asList("UPI")));
        CheckoutHost.await(() -> upi.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        List<String> tiles = CheckoutHost.texts(upi.findViewById(R.id.ll_payment_modes));
        System.out.println("UPI only: " + tiles);
        // BHIM is listed before PayApp although PayApp was installed first, so the list is not in
        // install order.
        assertEquals(Arrays.asList("Upi", "BHIM", "PayApp"), tiles);

        CashfreeNativeCheckoutActivity usd = host.start(CashfreeNativeCheckoutActivity.class,
                CashfreeNativeCheckoutActivity.EXTRA_SESSION, new CFSession("order_1003", "session_1003"), new ArrayList<>(Arrays.asList("CARD")));
        CheckoutHost.await(() -> usd.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        List<String> usdHeader = CheckoutHost.texts(usd.findViewById(R.id.cf_toolbar));
        System.out.println("USD order without a logo: " + usdHeader);
        // Order 1003 is in dollars: the amount is formatted with "$", and "A" leads the header
        // where no logo is drawn.
        assertEquals(Arrays.asList("A", "Pay Asha Books", "$ 25.50"), usdHeader);

        CashfreeNativeCheckoutActivity emi = host.start(CashfreeNativeCheckoutActivity.class,
                CashfreeNativeCheckoutActivity.EXTRA_SESSION, new CFSession("order_1002", "session_1002"), new ArrayList<>(Arrays.asList("EMI")));
        // This screen is awaited on merchantGot rather than on pb_loading, because it ends the
        // checkout instead of showing modes.
        CheckoutHost.await(() -> !host.merchantGot.isEmpty());
        System.out.println("EMI only on a 1500.00 order: merchant got " + host.merchantGot + ", screen finishing " + emi.isFinishing());
        // The 1500.00 order offers no EMI option, so the failure carries the order id and a
        // message naming EMI.
        assertEquals(Arrays.asList("failure order_1002: No payment option is available for EMI on this order."), host.merchantGot);
        assertTrue(emi.isFinishing());
    }
}
