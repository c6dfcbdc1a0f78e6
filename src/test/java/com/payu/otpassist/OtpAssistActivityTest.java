/*
 * End-to-end tests of the OTP activity under Robolectric. Each test configures a card payment and
 * launches the activity with this class's callback as the merchant. It then waits until the screen
 * or the callback log shows the expected step. The card number decides how the local backend
 * answers, and the tests cover OTP submit and attempts, resend limits, cancel, the bank-page
 * timeout, and status polling with its rehash and timeout rules. Callbacks arrive on several
 * threads, so they are logged to a copy-on-write list, and waitFor alternates main-looper idling
 * with short sleeps so network replies can land.
 */
package com.payu.otpassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.payu.otpassist.apis.OtpApiController;
import com.payu.otpassist.listeners.PayUHashGenerationListener;
import com.payu.otpassist.models.PayUAcsRequest;
import com.payu.otpassist.widgets.LoaderDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stub.OtpBackend;
import stub.StubServer;

/**
 * The OTP payment screen from its start: the test plays the merchant app, which sets the config
 * and callback (hashes signed with its salt) and launches OtpAssistActivity against the backend
 * stand-in. Timers on the main looper run on Robolectric's clock; the status poll's
 * java.util.Timer is replaced by running its task, one tick at a time, on a thread of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpAssistActivityTest {
    /**
     * The backend answers these three cards with an OTP page, an issuer page and an ACS template
     * respectively; other card numbers in the tests bring frictionless success, a decline or
     * timeouts.
     */
    static final String OTP_CARD = "5123456789012346";
    static final String ISSUER_CARD = "4111111111111111";
    static final String TEMPLATE_CARD = "4012888888881881";

    /**
     * Written from callback threads and read by waitFor on the test thread, hence the concurrent
     * list; launch clears it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Signs every hash the activity asks for; statusPollingErrors switches to a wrong salt to get
     * an authorization refusal.
     */
    private String salt = "otpsalt01";
    /**
     * When non-null it is returned instead of a real hash; an empty string makes the SDK report an
     * empty hash.
     */
    private String hashReply;
    /**
     * Last onPaymentInitiate payload; tests read the requestId and the ACS template URL from it.
     */
    private String initiateReply;
    private OtpBackend backend;
    private StubServer server;
    private ActivityController<OtpAssistActivity> controller;

    private final OtpAssistCallback merchant = new OtpAssistCallback() {
        @Override
        public void generateHash(HashMap<String, String> hashData, PayUHashGenerationListener listener) {
            heard.add("hash " + hashData.get("hashName"));
            HashMap<String, String> hash = new HashMap<>();
            // The hash is SHA-512 of hashString followed by the salt, returned under the requested
            // hash name.
            hash.put(hashData.get("hashName"), hashReply != null ? hashReply : OtpBackend.sha512(hashData.get("hashString") + salt));
            listener.onHashGenerated(hash);
        }

        @Override
        public void onPaymentInitiate(String response) {
            initiateReply = response;
        }

        @Override
        public void onPaymentSuccess(String merchantResponse, String payuResponse) {
            heard.add("success " + payuResponse);
        }

        @Override
        public void onPaymentFailure(String merchantResponse, String payuResponse) {
            heard.add("failure " + payuResponse);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            heard.add("error " + errorCode + " " + errorMessage);
        }

        @Override
        public Boolean shouldHandleFallback(PayUAcsRequest request) {
            heard.add("fallback " + (request.getIssuerUrl() != null ? request.getIssuerUrl() : "template"));
            // The log records the issuer URL when the request has one and template when it does
            // not.
            return true;
        }
    };

    @Before
    public void startBackend() throws Exception {
        ShadowChoreographer.setPaused(true); // animation frames must not move the timers' clock
        // The controller is process-wide; clearing its view model keeps one test's payment from
        // leaking into the next.
        OtpApiController.INSTANCE.setViewModel(null);
        backend = new OtpBackend();
        server = StubServer.start(false).route("/", backend);
        // Points the SDK's API calls at the local server; statusPollingErrors later points it at a
        // route that answers 502.
        System.setProperty("otpassist.info.test", server.url("/"));
    }

    @After
    public void stopBackend() {
        Timer timer = OtpApiController.INSTANCE.getTimer();
        // The poll timer can still be scheduled after a test; cancelling it keeps its tasks from
        // running after the server stops.
        if (timer != null) timer.cancel();
        server.stop();
    }

    private OtpAssistConfig forCard(String card) {
        // A nanoTime-based txnid keeps each payment apart in the backend, where cancel status is
        // looked up by txnid.
        return config("key=otpkey01&txnid=T" + System.nanoTime() + "&amount=10.00&productinfo=otp+test"
                + "&firstname=Asha&email=asha%40example.com&pg=CC&bankcode=CC&ccnum=" + card
                + "&ccname=Asha&ccvv=123&ccexpmon=12&ccexpyr=2030");
    }

    private OtpAssistConfig config(String postData) {
        return new OtpAssistConfig(postData, server.url("/payment/"));
    }

    private OtpAssistActivity launch(OtpAssistConfig config) {
        heard.clear();
        OtpAssistHolder.config = config;
        OtpAssistHolder.callback = merchant;
        // setup takes the activity through resume, which starts the payment; this is why the
        // offline check reads the log with no wait.
        controller = Robolectric.buildActivity(OtpAssistActivity.class).setup();
        return controller.get();
    }

    private static String txnid(OtpAssistConfig config) {
        // Pulls the txnid out of the form-encoded post data; for example key=k&txnid=T42&amount=1
        // gives T42.
        return config.getPostData().replaceAll(".*txnid=([^&]*).*", "$1");
    }

    private static String text(OtpAssistActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void screen(OtpAssistActivity activity) {
        System.out.println("screen: processing=\"" + text(activity, R.id.otp_processing)
                + "\" transaction=\"" + text(activity, R.id.otp_transaction)
                + "\" status=\"" + text(activity, R.id.otp_status)
                + "\" error=\"" + text(activity, R.id.otp_error)
                + "\" submit=" + activity.findViewById(R.id.otp_submit).isEnabled()
                + " resend=\"" + text(activity, R.id.otp_resend) + "\" " + activity.findViewById(R.id.otp_resend).isEnabled()
                + " \"" + text(activity, R.id.otp_resend_count) + "\" result=\"" + text(activity, R.id.otp_result) + "\"");
    }

    private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // A 30 s wall-clock limit; the failure message lists everything heard so far.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a frame, for the layout pass
            if (done.getAsBoolean()) return;
            assertTrue("waited for " + what + ", heard " + heard, System.currentTimeMillis() < end);
            // The sleep gives network and callback threads time to run between looper idles.
            Thread.sleep(10);
        }
    }

    private boolean heardStart(String prefix) {
        return heard.stream().anyMatch(s -> s.startsWith(prefix));
    }

    /**
     * Advances Robolectric's clock so main-looper timers such as the 15 s resend delay and the 180
     * s bank-page timeout fire without real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private OtpAssistActivity startOtpScreen() throws InterruptedException {
        OtpAssistActivity activity = launch(forCard(OTP_CARD));
        // The transaction text is filled once the initiate reply is handled, so non-empty means
        // the OTP screen is up.
        waitFor("the OTP screen", () -> !text(activity, R.id.otp_transaction).isEmpty());
        return activity;
    }

    private void submit(OtpAssistActivity activity, String otp) {
        ((TextView) activity.findViewById(R.id.otp_input)).setText(otp);
        activity.findViewById(R.id.otp_submit).performClick();
    }

    private static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the start reports error 1001 No Internet.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The secure web view flow polls; the real 10 s Timer is swapped for ticks the test runs. */
    private OtpAssistActivity startPolling(OtpAssistConfig config) throws InterruptedException {
        config.setShouldShowSecureWebView(true);
        OtpAssistActivity activity = launch(config);
        waitFor("polling", () -> activity.findViewById(R.id.otp_webview).getVisibility() == View.VISIBLE);
        // Cancelling stops the real schedule, and the fresh daemon Timer keeps getTimer non-null
        // for stopBackend; after this, only tick advances polling.
        OtpApiController.INSTANCE.getTimer().cancel();
        OtpApiController.INSTANCE.setTimer(new Timer(true));
        return activity;
    }

    private static void tick() throws InterruptedException {
        // join makes the poll task's network call finish first; half a second of looper time then
        // lets its posted result reach the screen.
        Thread timerThread = new Thread(new OtpApiController.StatusPollTask());
        timerThread.start();
        timerThread.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void startShowsTheOtpScreenForAnEnrolledCard() throws Exception {
        OtpAssistActivity activity = startOtpScreen();
        screen(activity);
        assertEquals("Processing your payment…", text(activity, R.id.otp_processing));
        assertEquals("OTP sent to the phone number registered with the bank", text(activity, R.id.otp_transaction));
        assertEquals("Reading the OTP from your SMS…", text(activity, R.id.otp_status));
        // Resend starts disabled and comes on only after 15 seconds.
        assertFalse(activity.findViewById(R.id.otp_resend).isEnabled());
    }

    @Test
    public void startRoutesOtherCardsToTheirFlows() throws Exception {
        OtpAssistActivity issuer = launch(forCard(ISSUER_CARD));
        waitFor("the issuer page", () -> heardStart("fallback"));
        WebView web = issuer.findViewById(R.id.otp_webview);
        System.out.println("issuer card: " + heard + ", web view visible: " + (web.getVisibility() == View.VISIBLE));
        // The issuer page is the backend's /payment/<id>/acs on the loopback address.
        assertTrue(heard.get(0).matches("fallback http://127\\.0\\.0\\.1:\\d+/payment/\\w+/acs"));
        assertEquals(View.VISIBLE, web.getVisibility());

        OtpAssistActivity template = launch(forCard(TEMPLATE_CARD));
        waitFor("the ACS template", () -> heardStart("fallback"));
        // A template card loads an HTML form into the web view as data rather than from a URL.
        String page = shadowOf((WebView) template.findViewById(R.id.otp_webview)).getLastLoadDataWithBaseURL().data;
        System.out.println("template card: " + heard + ", web view shows " + page);
        assertTrue(page.startsWith("<form method=\"post\""));

        launch(forCard("4000000000000002"));
        waitFor("frictionless success", () -> heardStart("success"));
        System.out.println("frictionless card: " + heard);
        launch(forCard("4000000000000010"));
        waitFor("decline", () -> heardStart("failure"));
        System.out.println("declined card: " + heard);

        // In the SDK-less flow the only merchant call is one hash request for the status check,
        // and the screen shows the requestId from the initiate reply.
        OtpAssistConfig sdkLess = forCard(OTP_CARD);
        sdkLess.setSdkLessFlow(true);
        OtpAssistActivity details = launch(sdkLess);
        waitFor("the request id", () -> !text(details, R.id.otp_transaction).isEmpty());
        System.out.println("SDK-less: request id " + text(details, R.id.otp_transaction) + ", " + heard);
        assertEquals(new JSONObject(initiateReply).getJSONObject("paymentDetails").getString("requestId"),
                text(details, R.id.otp_transaction));
        assertEquals("[hash check_secure_txn_status]", heard.toString());
    }

    @Test
    public void startReportsNoNetworkNoReplyAndRetriesAGatewayTimeoutOnce() throws Exception {
        // The test expects ...044 to give 1002 (no reply in time), ...036 to give 1003 (gateway
        // timeout), and ...028 to reach the OTP screen after the SDK retries one gateway timeout.
        launch(forCard("4000000000000044"));
        waitFor("1002", () -> heardStart("error"));
        assertEquals("[error 1002 Network timeout, please verify with your server.]", heard.toString());

        launch(forCard("4000000000000036"));
        waitFor("1003", () -> heardStart("error"));
        assertEquals("[error 1003 Gateway timeout, please verify with your server.]", heard.toString());

        OtpAssistActivity retried = launch(forCard("4000000000000028"));
        waitFor("the retried initiate", () -> !text(retried, R.id.otp_transaction).isEmpty());
        assertEquals("Reading the OTP from your SMS…", text(retried, R.id.otp_status));

        // Offline before launch, the start fails at once with 1001.
        goOffline();
        launch(forCard(OTP_CARD));
        System.out.println("offline start: " + heard);
        assertEquals("[error 1001 No Internet]", heard.toString());
    }

    @Test
    public void submitOtpShowsTheTriesLeftThenPays() throws Exception {
        OtpAssistActivity activity = startOtpScreen();
        submit(activity, "000000");
        // Submit switches the processing text at once; after 10 s of looper time with no reply it
        // changes to the still-confirming message.
        assertEquals("Confirming your payment…", text(activity, R.id.otp_processing));
        idleFor(10);
        assertEquals("Still confirming your payment, please wait…", text(activity, R.id.otp_processing));
        waitFor("the wrong OTP's reply", () -> !text(activity, R.id.otp_error).isEmpty());
        screen(activity);
        // A wrong OTP leaves 2 attempts and disables submit.
        assertEquals("Incorrect OTP, 2 attempts left", text(activity, R.id.otp_error));
        assertFalse(activity.findViewById(R.id.otp_submit).isEnabled());

        submit(activity, "123456");
        waitFor("success", () -> heardStart("success"));
        System.out.println("right OTP: " + heard);
        assertTrue(heard.get(0).contains("\"status\":\"Success\""));
        // Success finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongOtpsUseUpTheTriesAndFail() throws Exception {
        OtpAssistActivity activity = startOtpScreen();
        for (int i = 0; i < 3; i++) {
            submit(activity, "00000" + i);
            int tries = i;
            // The first two wrong OTPs count the error text down to 2 and then 1 attempts; the
            // third brings onPaymentFailure with retryCount 0.
            waitFor("reply " + i, () -> tries == 2 ? heardStart("failure") : text(activity, R.id.otp_error).contains((2 - tries) + " attempts"));
        }
        System.out.println("third wrong OTP: " + heard);
        assertTrue(heard.get(0).contains("\"retryCount\":0"));
    }

    @Test
    public void resendIsOfferedAfter15SecondsWhileResendsRemain() throws Exception {
        OtpAssistActivity activity = startOtpScreen();
        View resend = activity.findViewById(R.id.otp_resend);
        // Still off at 14 s and on at 15 s of looper time; the count label stays empty until a
        // resend is used.
        idleFor(14);
        assertFalse(resend.isEnabled());
        idleFor(1);
        screen(activity);
        assertTrue(resend.isEnabled());
        assertEquals("Resend OTP", text(activity, R.id.otp_resend));
        assertEquals("", text(activity, R.id.otp_resend_count));

        // Two resends are allowed. Each click disables resend, the reply shows a toast and the
        // count left, and 15 s later resend returns only while that count is above zero.
        for (int left = 1; left >= 0; left--) {
            resend.performClick();
            assertFalse(resend.isEnabled());
            String count = "Resends left: " + left;
            waitFor("the resend reply", () -> "Otp sent successfully!".equals(ShadowToast.getTextOfLatestToast())
                    && text(activity, R.id.otp_resend_count).equals(count));
            // Cleared so the next round waits for its own toast and not for the previous one.
            ShadowToast.reset();
            idleFor(15);
            screen(activity);
            assertEquals(left > 0, resend.isEnabled());
        }
    }

    @Test
    public void cancelByTheUserCancelsThePaymentAndReports1004() throws Exception {
        OtpAssistConfig config = forCard(OTP_CARD);
        OtpAssistActivity activity = launch(config);
        waitFor("the OTP screen", () -> !text(activity, R.id.otp_transaction).isEmpty());
        activity.findViewById(R.id.otp_cancel).performClick();
        // Cancel reports 1004 to the merchant and also cancels the payment on the backend, so the
        // wait watches the backend's status.
        waitFor("the cancel", () -> "cancelled".equals(backend.statusOf(txnid(config))));
        System.out.println("cancel: " + heard + ", backend: " + backend.statusOf(txnid(config)));
        assertEquals("[error 1004 User cancelled it, please verify with your server.]", heard.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bankPageTimeoutCancelsOnlineAndReports1001Offline() throws Exception {
        OtpAssistConfig config = forCard(OTP_CARD);
        OtpAssistActivity activity = launch(config);
        waitFor("the OTP screen", () -> !text(activity, R.id.otp_transaction).isEmpty());
        // Nothing is reported at 179 s; at 180 s the bank page times out, the payment is cancelled
        // on the backend and 1006 is reported.
        idleFor(179);
        assertTrue(heard.isEmpty());
        idleFor(1);
        waitFor("the payuAuth cancel", () -> "cancelled".equals(backend.statusOf(txnid(config))));
        System.out.println("bank page timeout: " + heard + ", backend: " + backend.statusOf(txnid(config)));
        assertEquals("[error 1006 Bank page timed out, please verify with your server.]", heard.toString());

        // Second payment, offline when the timeout hits: 1001 is reported before 1006.
        startOtpScreen();
        goOffline();
        idleFor(180);
        System.out.println("offline: " + heard);
        assertEquals("[error 1001 No Internet, error 1006 Bank page timed out, please verify with your server.]", heard.toString());
    }

    @Test
    public void statusPollingKeepsOnWhilePendingAndEndsOnTheBankResult() throws Exception {
        OtpAssistConfig config = forCard(OTP_CARD);
        OtpAssistActivity activity = startPolling(config);
        // The first tick brings a pending status, and the second keeps polling because the payment
        // is still pending.
        tick();
        waitFor("pending", () -> text(activity, R.id.otp_status).equals("Payment pending at the bank"));
        tick();

        // Posting the right OTP to the ACS template URL completes the payment on the backend, so
        // the next tick sees success.
        String bankPage = new JSONObject(initiateReply).getJSONObject("paymentAction").getString("acsTemplate");
        HttpURLConnection page = (HttpURLConnection) new URL(bankPage).openConnection();
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write("otp=123456".getBytes());
        }
        System.out.println("bank page " + bankPage + " answers " + page.getResponseCode());
        tick();
        waitFor("success", () -> heardStart("success"));
        // The success result comes in a newly started intent; handing it back through newIntent
        // makes the activity show it in the result view.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        screen(activity);
        String result = "{\"txnid\":\"" + txnid(config) + "\",\"status\":\"success\"}";
        assertEquals("[hash check_secure_txn_status, success " + result + "]", heard.toString());
        assertEquals(result, text(activity, R.id.otp_result));
    }

    @Test
    public void statusPollingRehashesEvery23TicksAndTimesOutAfter90() throws Exception {
        startPolling(forCard(OTP_CARD));
        for (int i = 1; i <= 90; i++) {
            tick();
            // One hash through tick 23 and a second at tick 24, so the hash is renewed every 23
            // ticks: at the start and at ticks 24, 47 and 70, which makes four hashes plus the
            // error, five entries in all.
            if (i == 23 || i == 24) assertEquals("hash requests after tick " + i, i == 23 ? 1 : 2, heard.size());
        }
        // Ninety ticks pass with no error; the 91st reports 1005.
        assertFalse(heardStart("error"));
        tick();
        waitFor("1005", () -> heardStart("error"));
        System.out.println("after 91 ticks: " + heard);
        assertEquals("error 1005 Api is timed-out", heard.get(heard.size() - 1));
        assertEquals(5, heard.size());

        // A new payment after the timeout polls from scratch, with one hash and a pending status,
        // so the tick count does not carry over.
        OtpAssistActivity next = startPolling(forCard(OTP_CARD));
        tick();
        waitFor("the next payment's first status", () -> text(next, R.id.otp_status).equals("Payment pending at the bank"));
        assertEquals("[hash check_secure_txn_status]", heard.toString());
    }

    @Test
    public void statusPollingErrors() throws Exception {
        // With a wrong salt the backend refuses the status call, reported as error 0 right after
        // the hash request.
        salt = "wrong-salt";
        startPolling(forCard(OTP_CARD));
        tick();
        waitFor("the refused status call", () -> heardStart("error"));
        assertEquals("error 0 Invalid authorization", heard.get(1));

        salt = "otpsalt01";
        // With an empty hash reply the count is taken after five ticks, and the sixth must add
        // exactly one entry, the 1001 empty-hash error.
        hashReply = "";
        startPolling(forCard(OTP_CARD));
        for (int i = 0; i < 5; i++) tick();
        int errors = heard.size();
        tick();
        System.out.println("empty hash, sixth tick: " + heard);
        assertEquals(errors + 1, heard.size());
        assertEquals("error 1001 Hash is null or empty, please verify.", heard.get(errors));

        hashReply = null;
        // Post data without a key, or without a txnid, still asks for the hash and then reports
        // 1002 or 1003 on the first tick.
        startPolling(config(forCard(OTP_CARD).getPostData().replace("key=otpkey01&", "")));
        tick();
        assertEquals("[hash check_secure_txn_status, error 1002 Merchant key is null or empty, please verify.]", heard.toString());
        startPolling(config(forCard(OTP_CARD).getPostData().replaceAll("txnid=T\\d+&", "")));
        tick();
        System.out.println("no txnid: " + heard);
        assertEquals("[hash check_secure_txn_status, error 1003 TxnId is null or empty, please verify.]", heard.toString());

        CountDownLatch served = new CountDownLatch(1);
        // A route that answers 502 with no body; the latch shows it was hit before the base URL is
        // set back.
        server.route("/gateway/", exchange -> {
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
            served.countDown();
        });
        System.setProperty("otpassist.info.test", server.url("/gateway/"));
        OtpAssistActivity activity = startPolling(forCard(OTP_CARD));
        tick();
        waitFor("the 502", () -> served.getCount() == 0);
        System.setProperty("otpassist.info.test", server.url("/"));
        // After the 502 the next tick, against the normal backend, yields pending and no error
        // reaches the merchant.
        tick();
        waitFor("the status after a 502", () -> text(activity, R.id.otp_status).equals("Payment pending at the bank"));
        assertEquals("[hash check_secure_txn_status]", heard.toString());
    }

    @Test
    @Config(qualifiers = "de")
    public void statusPollingSignsAGmtDateOnADeviceElsewhere() throws Exception {
        // The default time zone is JVM-wide, so it is restored in finally; with a New York zone
        // and German locale, the test passes only if the first status is pending with no error
        // logged.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            OtpAssistActivity activity = startPolling(forCard(OTP_CARD));
            tick();
            waitFor("the first status", () -> heard.size() > 1 || text(activity, R.id.otp_status).equals("Payment pending at the bank"));
            System.out.println("New York, German: " + heard);
            assertEquals("[hash check_secure_txn_status]", heard.toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void loaderShowsWithTheProgressStateAndBackCancelsIt() throws Exception {
        startPolling(forCard(OTP_CARD));
        // The loader is the latest dialog; it shows while polling starts and hides once the first
        // status arrives.
        LoaderDialog loader = (LoaderDialog) ShadowDialog.getLatestDialog();
        System.out.println("loader showing: " + loader.isShowing() + ", animation " + loader.getLoaderView().getDrawable());
        assertTrue(loader.isShowing());
        tick();
        waitFor("the first status", () -> !loader.isShowing());

        launch(forCard(ISSUER_CARD));
        waitFor("the issuer page", () -> heardStart("fallback"));
        LoaderDialog issuerLoader = (LoaderDialog) ShadowDialog.getLatestDialog();
        assertTrue(issuerLoader.isShowing());
        // Back on the issuer-page loader dismisses it.
        issuerLoader.onBackPressed();
        System.out.println("after back: showing " + issuerLoader.isShowing());
        assertFalse(issuerLoader.isShowing());
    }
}
