/*
 * Checks that CashfreeSubscriptionCheckoutActivity, started through CheckoutHost with a
 * subscription session, shows a WebView whose JavaScript interface is registered as
 * CFSubscription. A status reported through that interface from a plain thread ends the checkout.
 * AUTHORISED reaches the merchant as a verify, status 0 reaches it as a failure with a message,
 * and both screens are finishing.
 */
package com.cashfree.pg.core.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.ui.hidden.checkout.CheckoutHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CashfreeSubscriptionCheckoutActivityTest {
    private CheckoutHost host;

    @Before
    public void setUp() throws Exception {
        host = new CheckoutHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The page answers on the page's own thread, as a WebView calls its bridge. */
    private CashfreeSubscriptionCheckoutActivity answer(int status) throws Exception {
        CashfreeSubscriptionCheckoutActivity screen = host.start(CashfreeSubscriptionCheckoutActivity.class,
                CashfreeSubscriptionCheckoutActivity.EXTRA_SESSION, new CFSession("sub_2001", "subsession_2001"), null);
        // The cast holds because the WebView is the first child of the activity's content view.
        ShadowWebView page = shadowOf((WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        System.out.println("page: " + page.getLastLoadedUrl() + " " + page.getLastAdditionalHttpHeaders());
        // The registered interface object is the activity itself, so onResult is called on it from
        // a thread that is not the UI thread, as a page's bridge call would be.
        Thread bridge = new Thread(() -> ((CashfreeSubscriptionCheckoutActivity) page.getJavascriptInterface("CFSubscription")).onResult(status));
        bridge.start();
        bridge.join();
        return screen;
    }

    @Test
    public void pageAnswerEndsTheCheckoutOnTheUiThread() throws Exception {
        CashfreeSubscriptionCheckoutActivity authorised = answer(CashfreeSubscriptionCheckoutActivity.AUTHORISED);
        // A second screen is started with the same session for the decline, so both answers name
        // sub_2001.
        CashfreeSubscriptionCheckoutActivity declined = answer(0);
        // The merchant may hear back after onResult returns, so this waits until both answers have
        // arrived.
        CheckoutHost.await(() -> host.merchantGot.size() == 2);
        System.out.println("merchant got " + host.merchantGot);
        assertEquals(Arrays.asList("verify sub_2001", "failure sub_2001: The subscription was not authorised."), host.merchantGot);
        assertTrue(authorised.isFinishing() && declined.isFinishing());
    }
}
