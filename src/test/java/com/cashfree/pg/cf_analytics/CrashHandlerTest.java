/*
 * Checks the uncaught-exception handler that CfAnalytics.init installs. An error created in code
 * under com.cashfree.pg is posted to the stub crash endpoint and then passed to the handler that
 * was installed before init. A crash whose only frame is a merchant class, and any crash with
 * reporting off or a null app key, reach only that earlier handler. setUp installs a recording
 * handler as that earlier one and points requests at the stub. crash throws on a new thread and
 * then drains the analytics executor.
 */
package com.cashfree.pg.cf_analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.cashfree.pg.Connectivity;
import com.cashfree.pg.network.NetworkRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.CashfreeBackend;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled on the crashing thread and read on the test thread.
     */
    private final List<Throwable> previousHandlerGot = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler original;
    private CashfreeBackend backend;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Connectivity.set(true);
        backend = new CashfreeBackend();
        server = backend.routeOn(StubServer.start(false));
        NetworkRequest.baseUrl = server.url("");
        original = Thread.getDefaultUncaughtExceptionHandler();
        // Set before any init, so the SDK's handler finds this recorder as the previous handler;
        // the tests then check what it was handed.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> previousHandlerGot.add(error));
        // The analytics and the crash handler outlive each test's application.
        CfAnalytics.instance = new CfAnalytics();
        // Cleared so no crash handler from an earlier test carries into this one.
        AnalyticsHolder.crashHandler = null;
    }

    @After
    public void tearDown() {
        // Without this, the JVM default would keep pointing at this test's recorder.
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    private void crash(RuntimeException error) throws Exception {
        Thread thread = new Thread(() -> {
            // Uncaught, so the error goes to the default handler on this same thread; join returns
            // only after that handler is done.
            throw error;
        });
        thread.start();
        thread.join();
        // The report is sent on the analytics executor, so an empty task queued behind it is
        // awaited before the backend is read.
        CfAnalytics.instance.executor.submit(() -> { }).get();
    }

    private static NumberFormatException badAmount() {
        try {
            // Fails on the x and gives a real NumberFormatException with JDK parsing frames on
            // top; the return null line is never reached.
            Integer.parseInt("12x");
            return null;
        } catch (NumberFormatException e) {
            return e;
        }
    }

    @Test
    public void sdkCrashIsReportedThenHandedOn() throws Exception {
        CfAnalytics.init(context, "cf-app-key-test", true);
        IllegalStateException error = new IllegalStateException("checkout failed", badAmount());
        crash(error);

        JSONObject report = backend.crashReports.get(0);
        JSONArray exceptions = report.getJSONArray("exceptions");
        System.out.println("endpoint got: " + report.getString("severity") + " crash, culprit " + report.getString("culprit")
                + ", exceptions " + exceptions.getJSONObject(0).getString("type") + " <- " + exceptions.getJSONObject(1).getString("type"));
        System.out.println("previous handler got: " + previousHandlerGot);
        assertEquals(1, backend.crashReports.size());
        // The expected culprit is the top frame of the cause, written as method then class:
        // NumberFormatException.forInputString, where parseInt builds its error.
        assertEquals("forInputString in java.lang.NumberFormatException", report.getString("culprit"));
        // The exceptions list starts with the outer error and follows with its cause.
        assertEquals("checkout failed", exceptions.getJSONObject(0).getString("value"));
        assertSame(error, previousHandlerGot.get(0));
    }

    @Test
    public void otherCrashesOnlyGoToThePreviousHandler() throws Exception {
        RuntimeException merchantCrash = new RuntimeException("merchant bug");
        merchantCrash.setStackTrace(new StackTraceElement[] {
                new StackTraceElement("com.merchant.shop.CartActivity", "onPay", "CartActivity.java", 42)});
        CfAnalytics.init(context, "cf-app-key-test", true);
        crash(merchantCrash);

        // Calling init again with reporting off, and then with a null app key, must leave crashes
        // going only to the previous handler.
        CfAnalytics.init(context, "cf-app-key-test", false);
        crash(new IllegalStateException("reporting off"));

        CfAnalytics.init(context, null, true);
        crash(new IllegalStateException("no app key"));

        System.out.println("previous handler got " + previousHandlerGot.size() + ", endpoint got " + backend.crashReports.size());
        assertEquals(3, previousHandlerGot.size());
        assertEquals(0, backend.crashReports.size());
    }
}
