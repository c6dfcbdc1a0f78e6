/*
 * Checks CfAnalytics crash report delivery against a stub endpoint. A report answered with 503 is
 * sent again and accepted. A report with a key the stub backend refuses is dropped and not resent
 * by a later flush. Each send blocks on an empty task submitted to the analytics executor, so the
 * send is done before the counts are checked.
 */
package com.cashfree.pg.cf_analytics;

import static org.junit.Assert.assertEquals;

import com.cashfree.pg.Connectivity;
import com.cashfree.pg.cf_analytics.crash.CrashReport;
import com.cashfree.pg.network.NetworkRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stub.CashfreeBackend;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CfAnalyticsTest {
    private StubServer server;
    /**
     * This is captured when the test instance is built, before init replaces it, so the teardown
     * can put it back.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    /** The crash handler init installs would outlive the test and end the JVM on a later crash. */
    @After
    public void stopBackend() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(original);
        AnalyticsHolder.crashHandler = null;
    }

    private static void send(String appKey) throws Exception {
        CfAnalytics.instance.sendCrashReport(new CrashReport(appKey, "[{\"type\":\"IllegalStateException\"}]",
                "fatal", "pay in com.cashfree.pg.Checkout", 1L), null);
        // Blocks until an empty task queued behind the report has run.
        CfAnalytics.instance.executor.submit(() -> { }).get();
    }

    @Test
    public void unavailableEndpointIsTriedAgainButARefusalIsNot() throws Exception {
        CashfreeBackend backend = new CashfreeBackend();
        AtomicInteger tries = new AtomicInteger();
        server = StubServer.start(false).route(CfAnalytics.CRASH_PATH, exchange -> {
            // Only the first request gets the 503; every later one goes to the stub backend, so
            // tries counts attempts across both sends.
            if (tries.incrementAndGet() == 1) {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            } else {
                backend.crashReport(exchange);
            }
        });
        NetworkRequest.baseUrl = server.url("");
        Connectivity.set(true);
        // The static instance outlives each test's application, so each test replaces it with a
        // fresh one.
        CfAnalytics.instance = new CfAnalytics();
        CfAnalytics.init(RuntimeEnvironment.getApplication(), "cf-app-key-test", true);

        send("cf-app-key-test");
        System.out.println("after a 503: tries " + tries + ", endpoint took " + backend.crashReports.size());
        assertEquals(2, tries.get());
        assertEquals(1, backend.crashReports.size());

        send("unknown-key");
        CfAnalytics.instance.flush(null);
        System.out.println("after a 401 and another flush: tries " + tries + ", endpoint took " + backend.crashReports.size());
        // Three tries: two for the first report, and one for the refused report, which the extra
        // flush does not resend.
        assertEquals(3, tries.get());
        assertEquals(1, backend.crashReports.size());
    }
}
