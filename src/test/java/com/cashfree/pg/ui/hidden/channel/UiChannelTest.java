/*
 * Checks UiChannel.onResult when it is called from a worker thread. It hands the result to the
 * merchant callback held in activityRef on the UI thread and clears CFPaymentService's fromUI and
 * seamlessUI flags. With no callback registered it keeps the result in pendingResponse. On a
 * failure it turns crash reporting off and sends a crash report that was held back while offline.
 * setUp points requests at a stub backend, resets the analytics singletons and registers the
 * recording callback; deliver runs onResult on its own thread and then drains the main looper.
 */
package com.cashfree.pg.ui.hidden.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cashfree.pg.Connectivity;
import com.cashfree.pg.cf_analytics.AnalyticsHolder;
import com.cashfree.pg.cf_analytics.CfAnalytics;
import com.cashfree.pg.cf_analytics.crash.CrashReport;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.CFPaymentService;
import com.cashfree.pg.network.NetworkRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.CashfreeBackend;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UiChannelTest {
    private final List<String> merchantGot = Collections.synchronizedList(new ArrayList<>());
    /**
     * Each recorded line ends with the thread the callback ran on, so the assertions can demand
     * the UI thread.
     */
    private final CFCheckoutResponseCallback merchant = new CFCheckoutResponseCallback() {
        @Override
        public void onPaymentVerify(String orderId) {
            merchantGot.add("verify " + orderId + thread());
        }

        @Override
        public void onPaymentFailure(CFErrorResponse error, String orderId) {
            merchantGot.add("failure " + orderId + " (" + error.getMessage() + ")" + thread());
        }
    };
    /** The project's channel: the test registers its callback there, as a host does. */
    private final UiChannel channel = UiChannel.instance;
    private Thread.UncaughtExceptionHandler original;
    private CashfreeBackend backend;
    private StubServer server;

    private static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? " on the UI thread" : " off the UI thread";
    }

    @Before
    public void setUp() throws Exception {
        backend = new CashfreeBackend();
        server = backend.routeOn(StubServer.start(false));
        NetworkRequest.baseUrl = server.url("");
        original = Thread.getDefaultUncaughtExceptionHandler();
        CfAnalytics.instance = new CfAnalytics(); // outlives each test's application
        AnalyticsHolder.crashHandler = null;
        // The channel holds the callback only weakly, and the test's merchant field keeps it
        // reachable for the whole test.
        channel.activityRef = new WeakReference<>(merchant);
        // Both flags start set, so the assertions can see onResult clear them.
        CFPaymentService.getInstance().setFromUI(true);
        CFPaymentService.getInstance().setSeamlessUI(true);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    /** The result comes from the payment's worker thread, as it does after a payment. */
    private void deliver(PaymentResult result) throws InterruptedException {
        // The worker is not the main looper's thread, so a callback that reaches the merchant on
        // the UI thread shows onResult switched threads.
        Thread worker = new Thread(() -> channel.onResult(result));
        worker.start();
        worker.join();
        // Runs work posted to the main looper, so a callback posted by onResult has reached the
        // merchant before anything is printed or asserted.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("merchant got: " + merchantGot + "; SDK flags fromUI " + CFPaymentService.getInstance().isFromUI()
                + ", seamlessUI " + CFPaymentService.getInstance().isSeamlessUI());
    }

    @Test
    public void verifiedPaymentReachesTheMerchantOnTheUiThread() throws Exception {
        deliver(new PaymentResult(PaymentResult.Event.onVerify, "order_101", null));
        assertEquals(Collections.singletonList("verify order_101 on the UI thread"), merchantGot);
        assertFalse(CFPaymentService.getInstance().isFromUI());
        assertFalse(CFPaymentService.getInstance().isSeamlessUI());
    }

    @Test
    public void resultWithNoCallbackRegisteredIsKept() throws Exception {
        // Null rather than a WeakReference, so there is no callback to deliver to.
        channel.activityRef = null;
        PaymentResult result = new PaymentResult(PaymentResult.Event.onVerify, "order_103", null);
        deliver(result);
        assertSame(result, channel.pendingResponse);
        assertEquals(Collections.emptyList(), merchantGot);
    }

    @Test
    public void failureStopsCrashReportingAndSendsWhatWasKeptOffline() throws Exception {
        CfAnalytics.init(RuntimeEnvironment.getApplication(), "cf-app-key-test", true);
        // Offline after init, so the report is held back instead of sent, as the zero count below
        // confirms.
        Connectivity.set(false);
        CfAnalytics.instance.sendCrashReport(new CrashReport("cf-app-key-test", "[{\"type\":\"IllegalStateException\"}]",
                "fatal", "pay in com.cashfree.pg.Checkout", 1L), null);
        // Waits until the analytics executor has finished its attempt to send.
        CfAnalytics.instance.executor.submit(() -> { }).get();
        System.out.println("offline: endpoint took " + backend.crashReports.size() + " reports");
        assertEquals(0, backend.crashReports.size());

        Connectivity.set(true);
        // Back online before the failure, so the held report can reach the backend when onResult
        // handles the failure.
        deliver(new PaymentResult(PaymentResult.Event.onFailure, "order_102", new CFErrorResponse("FAILED", "card declined")));
        // The report goes out asynchronously, so this polls for it for up to about five seconds,
        // 100 passes of 50 ms.
        for (int n = 0; n < 100 && backend.crashReports.isEmpty(); n++) {
            Thread.sleep(50);
        }
        System.out.println("after the result: crash reporting " + AnalyticsHolder.crashHandler.enabled
                + ", endpoint took " + backend.crashReports.size() + " reports");
        assertEquals(Collections.singletonList("failure order_102 (card declined) on the UI thread"), merchantGot);
        assertFalse(AnalyticsHolder.crashHandler.enabled);
        // Turning reporting off also drops the app key.
        assertNull(AnalyticsHolder.crashHandler.appKey);
        assertEquals(1, backend.crashReports.size());
    }
}
