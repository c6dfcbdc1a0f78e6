package com.payu.upisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;

import com.payu.phonepe.PhonePeWebActivity;
import com.payu.phonepe.R;
import com.payu.phonepe.javascript.PhonePeJsBridge;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.util.LoggingUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;
import stub.UpiBackend;

@RunWith(RobolectricTestRunner.class)
public class UpiTest {
    private static final String GPAY = "com.google.android.apps.nbu.paisa.user";
    private static final String WALLET = "com.valdano.app";
    private static final String SAMSUNG_PAY = "com.samsung.android.spay";
    /**
     * The merchant key posted with every payment and used for the availability hashes.
     */
    private static final String KEY = "upi_test_key";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A synchronized list, so additions from any thread do not race with the reads in await.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    /**
     * Records each callback as one line; the tests compare these lines as strings.
     */
    private final PayUUPICallback callback = new PayUUPICallback() {
        public void isPaymentOptionAvailable(boolean isAvailable, PaymentOption option) { heard.add(option + " available=" + isAvailable); }
        public void onPaymentSuccess(String payu, String merchant) { heard.add("success " + payu + " | " + merchant); }
        public void onPaymentFailure(String payu, String merchant) { heard.add("failure " + payu + " | " + merchant); }
        public void onUpiErrorReceived(int code, String message) { heard.add("error " + code + " " + message); }
        public void onBackApprove() { heard.add("back approved"); }
        public void onBackDismiss() { heard.add("back dismissed"); }
        public void onPaymentTerminate() { heard.add("terminated"); }
    };
    private StubServer server;

    @Before
    public void startBackend() throws Exception {
        // A fresh stub server per test, with the SDK's base URL pointed at it on the next line and
        // the server stopped after the test.
        server = StubServer.start(false).route("/upi/", new UpiBackend());
        Upi.baseUrl = server.url("");
        PayUUpiSingleton.SINGLETON.availablePayment.clear(); // singletons outlive each test's application
        // The cached wrapper is cleared for the same reason as the list above.
        PayUUpiSingleton.SINGLETON.samsungPayWrapper = null;
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The stand-in app: an installed package whose activity takes upi://pay intents. */
    private void install(String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // versionCode is an int field, so the long is narrowed; the largest value used, 300000000,
        // fits below Integer.MAX_VALUE.
        info.versionCode = (int) versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName pay = new ComponentName(packageName, packageName + ".PayActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(pay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(pay, filter);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 1500 rounds of idle plus a 10 ms sleep, about 15 seconds; the sleep gives the
        // stub server's threads time to answer.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks the condition once more so a timeout fails with everything heard so far.
        assertTrue("timed out; heard " + heard, done.getAsBoolean());
    }

    private void checkAvailability(String key, String salt, PaymentOption... options) throws Exception {
        // Hash over key|upi_app_availability|key:user7|salt, SHA-512, in the layout the SDK's
        // check sends.
        String hash = UpiBackend.sha512(key + "|upi_app_availability|" + key + ":user7|" + salt); // the merchant's hash server
        // The size snapshot means one callback is awaited per option asked: three options require
        // heard to grow by three.
        int before = heard.size();
        for (PaymentOption option : options) {
            Upi.checkForPaymentAvailability(context, option, callback, hash, key, key + ":user7");
        }
        await(() -> heard.size() >= before + options.length);
        System.out.println("availability: " + heard + ", listed: " + PayUUpiSingleton.SINGLETON.availablePayment);
    }

    private Intent pay(PaymentOption option, ComponentActivity host, String txnid) throws Exception {
        UpiConfig config = new UpiConfig();
        // txnid goes in unescaped, so callers can append &-joined fields, which is how the hash
        // test adds hash=....
        config.setPayuPostData("key=" + KEY + "&txnid=" + txnid + "&amount=10.00&productinfo=Book&firstname=Asha&email=asha%40example.com");
        int before = heard.size();
        Upi.makePayment(option, host, config, callback);
        // Done either when the host has started an activity for result or when a callback arrived
        // instead; in the second case null is returned.
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null || heard.size() > before);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        return request == null ? null : request.intent;
    }

    /** The stand-in app answers the payment intent with a response built from it. */
    private void answer(ComponentActivity host, Intent request, String status) {
        // The response is in query-string form with txnId "UPI" plus the tr reference, so tr T100
        // gives UPIT100, which the success assertions look for.
        String response = "txnId=UPI" + request.getData().getQueryParameter("tr") + "&responseCode=00&Status=" + status
                + "&txnRef=" + request.getData().getQueryParameter("tr");
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("response", response));
        // idle() lets the SDK handle the result before the test reads heard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installedAppsOfAnAcceptedMerchantAreAvailable() throws Exception {
        install(GPAY, 10000);
        install(WALLET, 94034);
        install(SAMSUNG_PAY, 300000000);
        // All options are checked after installing versions high enough; the next test shows 94033
        // is too old where 94034 passes.
        checkAvailability(KEY, "upi_test_salt", PaymentOption.values());

        // Sorted so the assertion does not depend on callback order.
        Collections.sort(heard);
        assertEquals("[PHONEPE available=true, SAMSUNGPAY available=true, TEZ available=true]", heard.toString());
        assertEquals(3, PayUUpiSingleton.SINGLETON.availablePayment.size());
    }

    @Test
    public void missingOldOrRefusedAppIsNotAvailable() throws Exception {
        install(WALLET, 94033);
        install(SAMSUNG_PAY, 300000000);
        // TEZ is pre-listed so the test shows a failed check takes it off, leaving the list empty.
        PayUUpiSingleton.SINGLETON.availablePayment.add("TEZ");
        checkAvailability(KEY, "upi_test_salt", PaymentOption.TEZ, PaymentOption.PHONEPE); // not installed, too old
        checkAvailability("wallet_only_key", "wallet_only_salt", PaymentOption.SAMSUNGPAY); // not enabled for the merchant

        Collections.sort(heard);
        assertEquals("[PHONEPE available=false, SAMSUNGPAY available=false, TEZ available=false]", heard.toString());
        assertTrue(PayUUpiSingleton.SINGLETON.availablePayment.isEmpty());
    }

    @Test
    public void paymentSentToTheAppComesBackToTheCallback() throws Exception {
        install(GPAY, 10000);
        install(SAMSUNG_PAY, 300000000);
        checkAvailability(KEY, "upi_test_salt", PaymentOption.TEZ, PaymentOption.SAMSUNGPAY);
        // Cleared so the indexes below count only payment callbacks.
        heard.clear();
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();

        Intent request = pay(PaymentOption.TEZ, host, "T100");
        System.out.println("GPay got: " + request.getPackage() + " " + request.getData());
        assertEquals(GPAY, request.getPackage());
        // The payee address the app receives in the upi URI.
        assertEquals("testbooks@upi", request.getData().getQueryParameter("pa"));
        answer(host, request, "SUCCESS");

        request = pay(PaymentOption.SAMSUNGPAY, host, "T101");
        assertEquals(SAMSUNG_PAY, request.getPackage());
        answer(host, request, "SUCCESS");

        System.out.println("callback heard: " + heard);
        assertEquals(2, heard.size());
        assertTrue(heard.get(0).startsWith("success {\"txnId\":\"UPIT100\""));
        assertTrue(heard.get(1).startsWith("success {\"txnId\":\"UPIT101\""));
        // The SDK's analytics must also hold the successful-transaction event for this app.
        assertTrue(LoggingUtils.getAnalytics(context).getEvents().stream().anyMatch(e -> e.contains("success_transaction_upi_sdk_gpay")));

        // Posts carrying a hash: signed with the merchant's salt it goes to the app, a wrong one is refused.
        String hash = UpiBackend.sha512(KEY + "|T102|10.00|Book|Asha|asha@example.com|null|null|null|null|null||||||upi_test_salt");
        assertEquals("T102", pay(PaymentOption.TEZ, host, "T102&hash=" + hash).getData().getQueryParameter("tr"));
        // The same hash sent with txnid T103 no longer matches, so no intent starts and pay
        // returns null once the error callback arrives.
        assertEquals(null, pay(PaymentOption.TEZ, host, "T103&hash=" + hash));
        assertTrue(heard.get(2), heard.get(2).endsWith(" invalid hash"));
    }

    @Test
    public void failureBackAndMissingAppComeBackToTheCallback() throws Exception {
        install(GPAY, 10000);
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();

        // An app answer with Status FAILURE reaches the callback as onPaymentFailure.
        answer(host, pay(PaymentOption.TEZ, host, "T200"), "FAILURE");
        assertTrue(heard.get(0).startsWith("failure {\"txnId\":\"UPIT200\""));

        Intent request = pay(PaymentOption.TEZ, host, "T201");
        shadowOf(host).receiveResult(request, Activity.RESULT_CANCELED, null); // the user came back from the app
        // The negative button of the dialog shown on return is recorded as back dismissed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        request = shadowOf(host).getNextStartedActivityForResult().intent; // sent to the app again
        assertEquals("T201", request.getData().getQueryParameter("tr"));
        shadowOf(host).receiveResult(request, Activity.RESULT_CANCELED, null);
        // The positive button this time is recorded as back approved.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both the package and its activity go, so the upi intent no longer resolves.
        shadowOf(context.getPackageManager()).removePackage(GPAY);
        shadowOf(context.getPackageManager()).removeActivity(new ComponentName(GPAY, GPAY + ".PayActivity"));
        // With no app to start, pay returns once a callback arrives instead.
        pay(PaymentOption.TEZ, host, "T202");

        System.out.println("callback heard: " + heard);
        assertEquals("back dismissed", heard.get(1));
        assertEquals("back approved", heard.get(2));
        assertEquals("terminated", heard.get(3));
    }

    /**
     * The intent behind the last web checkout opened, kept so its result can be handed back to the
     * host for that same request.
     */
    private Intent webRequest;

    /** Pays with the wallet and opens the web checkout the host was asked to start. */
    private PhonePeWebActivity openWebCheckout(ComponentActivity host, String txnid) throws Exception {
        webRequest = pay(PaymentOption.PHONEPE, host, txnid);
        // The web activity is built with the very intent the host was asked to start, as the
        // system would launch it.
        PhonePeWebActivity web = Robolectric.buildActivity(PhonePeWebActivity.class, webRequest).setup().get();
        WebView webView = web.findViewById(R.id.phonepe_webview);
        System.out.println("web checkout loaded: " + shadowOf(webView).getLastLoadedUrl());
        // The page loaded is the stub server's checkout path ending in the txnid.
        assertEquals(server.url("/upi/checkout/" + txnid), shadowOf(webView).getLastLoadedUrl());
        assertNotNull(bridge(web));
        return web;
    }

    /** The bridge the page's script calls; the test calls it as the page would. */
    private PhonePeJsBridge bridge(PhonePeWebActivity web) {
        WebView webView = web.findViewById(R.id.phonepe_webview);
        // Looked up under the name the activity registers the bridge with; a missing bridge would
        // give null, which the caller asserts against.
        return (PhonePeJsBridge) shadowOf(webView).getJavascriptInterface(PhonePeWebActivity.BRIDGE_NAME);
    }

    @Test
    public void walletWebCheckoutDeliversThePageResult() throws Exception {
        install(WALLET, 94034);
        checkAvailability(KEY, "upi_test_salt", PaymentOption.PHONEPE);
        heard.clear();
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();

        PhonePeWebActivity web = openWebCheckout(host, "T300");
        // The page reports the payment result first and the wallet's own result after it; the
        // callback joins them into one success line.
        bridge(web).onPayuSuccess("{\"txnid\":\"T300\",\"status\":\"success\"}");
        bridge(web).onSuccess("{\"wallet\":\"paid\"}");
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("callback heard: " + heard + ", checkout finishing: " + web.isFinishing());
        assertEquals("[success {\"txnid\":\"T300\",\"status\":\"success\"} | {\"wallet\":\"paid\"}]", heard.toString());
        // The web activity finishes after success.
        assertTrue(web.isFinishing());
    }

    @Test
    public void webCheckoutCancelAndTimeoutReachTheCallback() throws Exception {
        install(WALLET, 94034);
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();

        PhonePeWebActivity web = openWebCheckout(host, "T301");
        bridge(web).onCancel("user_cancelled");
        // The cancelled web activity's result code and intent go back to the host as its answer to
        // webRequest.
        shadowOf(host).receiveResult(webRequest, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[terminated]", heard.toString());

        web = openWebCheckout(host, "T302");
        bridge(web).onPayuFailure("{\"txnid\":\"T302\",\"status\":\"failure\"}"); // and the page says no more
        // After 99 seconds only the earlier terminated line is heard; 2 seconds more, 101 in all,
        // brings the failure, with null as the merchant part since the page sent none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(99));
        assertEquals(1, heard.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("callback heard: " + heard);
        assertEquals("failure {\"txnid\":\"T302\",\"status\":\"failure\"} | null", heard.get(1));
    }
}
