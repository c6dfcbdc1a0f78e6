/*
 * Drives the crash logger against a local HTTPS endpoint. Logged exceptions and messages are kept
 * as a JSON array in shared preferences. sendLogs posts each one to the store route and returns
 * how many were accepted, and accepted events leave the cache. Setup clears the LogCache singleton
 * and installs the server's SSL context for HTTPS connections.
 */
package com.payu.crashlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.payu.crashlogger.cache.LogCache;
import com.payu.crashlogger.network.SentryHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.net.ssl.HttpsURLConnection;

import stub.CrashReportEndpoint;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CrashLoggerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Built with pk-test; initialising the logger with a different key makes sends return 0, as
     * the second test shows.
     */
    private final CrashReportEndpoint endpoint = new CrashReportEndpoint("pk-test");
    private StubServer server;

    @Before
    public void startEndpoint() throws Exception {
        LogCache.instance = null; // the singleton outlives each test's application
        server = StubServer.start(true).route("/api/1/store/", endpoint);
        // Makes the server's SSL context the default for every HttpsURLConnection opened
        // afterwards in this JVM, and it is set again before each test.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().getSocketFactory());
    }

    @After
    public void stopEndpoint() {
        server.stop();
    }

    private JSONArray cached() throws Exception {
        // Reads the preference file and key the cache writes to; an absent value counts as an
        // empty array.
        String logs = context.getSharedPreferences("PAYU_CRASHLYTICS_APP_PREF", 0).getString("KEY_PAYU_LOGS", "");
        return logs.isEmpty() ? new JSONArray() : new JSONArray(logs);
    }

    @Test
    public void caughtCrashIsKeptThenSentAndLeavesTheCache() throws Exception {
        CrashLogger.init(context, server.url("/api/1/store/"), "pk-test");
        CrashLogger.logException(new IllegalStateException("card form crashed"));
        CrashLogger.logMessage("payment screen opened");
        System.out.println("kept before send: " + cached().length());
        assertEquals(2, cached().length());

        int sent = CrashLogger.sendLogs();
        JSONObject event = endpoint.received.get(0);
        System.out.println("sent: " + sent + ", endpoint received: " + event);
        System.out.println("kept after send: " + cached().length());
        assertEquals(2, sent);
        assertTrue(event.getString("event_id").matches("[0-9a-f]{32}"));
        assertEquals("Android", event.getJSONObject("contexts").getJSONObject("os").getString("name"));
        assertEquals("card form crashed", event.getJSONObject("exception").getJSONArray("values")
                .getJSONObject(0).getString("value"));
        // Both events were accepted, so none are left in the cache.
        assertEquals(0, cached().length());
    }

    @Test
    public void refusedOrFailedSendKeepsTheEvent() throws Exception {
        CrashLogger.init(context, server.url("/api/1/store/"), "wrong-key");
        CrashLogger.logMessage("kept");
        assertEquals(0, CrashLogger.sendLogs());
        assertEquals(1, cached().length());

        // With the server stopped the send fails outright and the event stays cached. postJson
        // returns null for the unreachable URL.
        server.stop();
        assertEquals(0, CrashLogger.sendLogs());
        assertEquals(1, cached().length());
        assertNull(SentryHttpClient.INSTANCE.postJson(server.url("/api/1/store/"), new JSONObject(), 2000, "pk-test"));
    }
}
