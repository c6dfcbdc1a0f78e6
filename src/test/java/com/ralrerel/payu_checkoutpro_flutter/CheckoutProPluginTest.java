/*
 * Runs the checkout plugin under Robolectric from Dart's call to the result that comes back. A
 * FlutterActivity host gets the plugin, and fake Dart handlers on the plugin's channel record each
 * call they receive in the dart list. A Dart-side openCheckoutScreen call makes the plugin start
 * CheckoutActivity for a result. The test drives that activity through its UPI sheet, hands the
 * finished activity's result back to the host, and checks what reached Dart. Hash requests are
 * answered by a handler that signs with SHA-512 and replies through hashGenerated, so the
 * assertions can recompute the expected hash. The scanner test calls ResultCallback directly with
 * a p sink and no activity.
 */
package com.ralrerel.payu_checkoutpro_flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import androidx.camera.core.s0;
import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.payu.ui.CheckoutRun;
import com.payu.ui.R;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.view.activities.CheckoutActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dev.steenbakker.mobile_scanner.p;
import io.flutter.embedding.android.FlutterActivity;

/** Issue 10: the Flutter plugin, from Dart's call to the checkout and back. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutProPluginTest extends CheckoutRun {
    /**
     * Appended after hashString and before postSalt when Dart signs, and the assertions recompute
     * expected hashes with the same value.
     */
    private static final String SALT = "merchant-salt";
    /**
     * Built fresh before each test; its dartExecutor receives the plugin's channel calls and also
     * lets the test call the plugin as Dart would.
     */
    private FlutterActivity host;
    /** What the Dart side heard, in order. */
    private final List<String> dart = new ArrayList<>();

    @Before
    public void attachPlugin() {
        // setup() drives the activity through create, start and resume, so the plugin is attached
        // to a live host before any test calls it.
        host = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        host.addPlugin(new CheckoutProPlugin());
    }

    @After
    public void clearLauncher() {
        // These fields are static, so a listener or generator set during one test would otherwise
        // stay visible to later tests in the same JVM.
        SdkUiInitializer.errorListener = null;
        SdkUiInitializer.hashGenerator = null;
    }

    /** Dart handles these methods by noting what it got. */
    private void dartHandles(String... methods) {
        for (String method : methods) {
            // Each entry is the method name, a space and the argument's toString. A result that
            // arrives as JSON text can be parsed after the prefix, while a Map prints as
            // {key=value, ...}, which is how the onError assertions read.
            host.dartExecutor.setDartHandler(CheckoutProPlugin.CHANNEL, method, args -> dart.add(method + " " + args));
        }
    }

    /** Dart answers hash requests as a merchant does: sha512 of hashString, salt and postSalt. */
    private void dartSignsHashes() {
        host.dartExecutor.setDartHandler(CheckoutProPlugin.CHANNEL, "generateHash", args -> {
            Map<?, ?> request = (Map<?, ?>) args;
            // Recorded before the reply is sent, so in dart the hash request comes ahead of the
            // result callback it leads to.
            dart.add("generateHash " + request.get("hashName") + " " + request.get("hashString"));
            Map<String, Object> reply = new HashMap<>();
            // The reply is keyed by hashName so the plugin can match it to its request. A postSalt
            // missing from the map would be concatenated as the text null.
            reply.put((String) request.get("hashName"), sha512(request.get("hashString") + SALT + request.get("postSalt")));
            // The signature goes back on the same channel as a hashGenerated call.
            host.dartExecutor.invokeMethod(CheckoutProPlugin.CHANNEL, "hashGenerated", reply);
        });
    }

    private static String sha512(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
            // %0128x left-pads to 128 hex digits, the full 512 bits. Signum 1 keeps the BigInteger
            // non-negative, so a digest whose first bit is set is not printed with a minus sign.
            return String.format("%0128x", new BigInteger(1, digest));
        } catch (Exception e) {
            // SHA-512 and UTF-8 are required on every JVM, so a failure here is reported as a
            // failed assertion rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Dart opens the checkout; the host starts it. Returns the intent the plugin started. */
    private Intent openFromDart(String amount) {
        Map<String, Object> params = new HashMap<>();
        params.put("key", "smsplus");
        params.put("txnid", "txn-2002");
        params.put("amount", amount);
        params.put("productinfo", "Shoes");
        params.put("firstname", "Ramesh");
        params.put("email", "ramesh@example.com");
        params.put("udf1", "order-7");
        // Points the checkout at the test's local server; the error test stops that server to
        // force a connection failure.
        params.put(CheckoutActivity.BASE_URL_EXTRA, server.url("/"));
        // The call's return value is only printed, never asserted.
        System.out.println("Dart's openCheckoutScreen: " + host.dartExecutor.invokeMethod(CheckoutProPlugin.CHANNEL, "openCheckoutScreen", params));
        // Robolectric records the started activity instead of launching it. Taking the intent from
        // the shadow lets the test inspect its extras and later route the result back against the
        // same intent.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        activity = Robolectric.buildActivity(CheckoutActivity.class, started).setup().get();
        // Waits until the amount is shown, so the later taps do not act on a screen that is still
        // loading.
        await(() -> text(R.id.tvCheckoutAmount).length() > 0);
        System.out.println("checkout opened: " + activity.getClass().getSimpleName() + ", amount " + text(R.id.tvCheckoutAmount));
        return started;
    }

    /** Taps the recommended UPI tile and verifies the id; returns the sheet. */
    private View verifyUpi(String vpa) {
        RecyclerView tiles = activity.findViewById(R.id.rvrecommendedoptions);
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        int position = 0;
        // Finds the first row whose text starts with UPI. If there is none, the index runs past
        // the list and get throws, which fails the test.
        while (!rows(tiles).get(position).startsWith("UPI")) {
            position++;
        }
        row(tiles, position).performClick();
        // The sheet is found by its tag in the shown fragment's child manager. If it is absent,
        // findFragmentByTag gives null and getView throws a NullPointerException.
        View sheet = shown().getChildFragmentManager().findFragmentByTag("TileBottomSheet").getView();
        ((EditText) sheet.findViewById(R.id.etPhoneAndUPI)).setText(vpa);
        sheet.findViewById(R.id.tvVerifyBtn).performClick();
        // Waiting for the pay button to be enabled keeps the payment tap from racing the id
        // verification.
        await(() -> sheet.findViewById(R.id.btnProceedToPay).isEnabled());
        return sheet;
    }

    /** The host hands the finished checkout's result to the plugin. */
    private void checkoutReturns(Intent started) {
        await(activity::isFinishing);
        // Delivers the activity's own result code and data to the host against the original
        // intent, as a real result would arrive.
        shadowOf(host).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // Lets pending work, such as the plugin's calls to Dart, run before dart is read.
        idle();
        System.out.println("Dart heard: " + dart);
    }

    @Test
    public void paymentOpenedFromDartIsSignedByDartAndItsResultReachesDart() throws Exception {
        dartHandles("onPaymentSuccess", "onPaymentFailure", "onPaymentCancel", "onError");
        dartSignsHashes();
        Intent started = openFromDart("500.00");
        assertEquals("500.00", started.getStringExtra("amount"));

        verifyUpi("ramesh@okaxis").findViewById(R.id.btnProceedToPay).performClick();
        idle();
        checkoutReturns(started);

        // Fields are joined with pipes in the order key, txnid, amount, productinfo, firstname,
        // email, udf1. The unset udf2 to udf5 appear as null, followed by six empty fields.
        String hashString = "smsplus|txn-2002|500.00|Shoes|Ramesh|ramesh@example.com|order-7|null|null|null|null||||||";
        assertEquals("generateHash payment_source " + hashString, dart.get(0));
        // Exactly one hash request and one result reach Dart in this flow, and nothing more.
        assertEquals(2, dart.size());
        assertTrue(dart.get(1).startsWith("onPaymentSuccess "));
        JSONObject response = new JSONObject(dart.get(1).substring("onPaymentSuccess ".length()));
        assertEquals("success", response.getString("status"));
        assertEquals("ramesh@okaxis", response.getString("vpa"));
        // The expected value is computed here from the same hashString and SALT, so this checks
        // that the response carries Dart's signature unchanged.
        assertEquals(sha512(hashString + SALT), response.getString("hash"));
    }

    @Test
    public void failedAndCancelledCheckoutsReachDartAsSuch() throws Exception {
        dartHandles("onPaymentSuccess", "onPaymentFailure", "onPaymentCancel", "onError");
        dartSignsHashes();
        // An amount of 0 is what drives the failure path here, as the asserted message shows.
        Intent started = openFromDart("0");
        verifyUpi("ramesh@okaxis").findViewById(R.id.btnProceedToPay).performClick();
        checkoutReturns(started);
        // If the prefix check fails, the actual entry is shown as the failure message.
        assertTrue(dart.get(1), dart.get(1).startsWith("onPaymentFailure {"));
        JSONObject refused = new JSONObject(dart.get(1).substring("onPaymentFailure ".length()));
        assertEquals("failure", refused.getString("status"));
        assertEquals("Amount 0 is not payable", refused.getString("error_Message"));

        // Clearing the list lets the cancel run be checked on its own; the same handlers stay
        // registered.
        dart.clear();
        started = openFromDart("500.00");
        // Backing out without paying is the cancel path: Dart gets onPaymentCancel with a null
        // argument and no hash request.
        activity.getOnBackPressedDispatcher().onBackPressed();
        checkoutReturns(started);
        assertEquals(List.of("onPaymentCancel null"), dart);
    }

    @Test
    public void resultTheChannelCannotDeliverComesBackAsError101() {
        // Only onError is handled, so the plugin's cancel call finds no Dart handler and comes
        // back as error 101, Invalid method name, through onError.
        dartHandles("onError");
        Intent started = openFromDart("500.00");
        activity.getOnBackPressedDispatcher().onBackPressed();
        checkoutReturns(started);
        assertEquals(List.of("onError {errorMessage=Invalid method name, errorCode=101}"), dart);
    }

    @Test
    public void checkoutErrorsReachDartAndNullErrorsAreDropped() {
        dartHandles("onPaymentSuccess", "onPaymentFailure", "onPaymentCancel", "onError");
        dartSignsHashes();
        openFromDart("500.00");
        View sheet = verifyUpi("ramesh@okaxis");
        // Stopping the local server before the pay tap makes the payment request fail to connect.
        server.stop();
        sheet.findViewById(R.id.btnProceedToPay).performClick();
        // No activity result is awaited here, so the test polls dart itself until the error
        // arrives.
        await(() -> dart.size() == 2);
        System.out.println("Dart heard: " + dart);
        // The message carries the connection failure text, and the error code arrives as null.
        assertTrue(dart.get(1), dart.get(1).startsWith("onError {errorMessage=Failed to connect to /127.0.0.1:"));
        assertTrue(dart.get(1).endsWith("errorCode=null}"));

        // Passes a null error straight to the listener the plugin registered. dart must not grow,
        // which shows that null errors are dropped.
        SdkUiInitializer.errorListener.invoke(null);
        idle();
        assertEquals(2, dart.size());
    }

    @Test
    public void scannerCallbacksPassTorchZoomAndConvertedBarcodes() {
        List<Object> sink = new ArrayList<>();
        // The second constructor argument picks the kind of callback. Kind 1 passes its value
        // through, kind 2 reads a float from an s0 and passes it on as a double (2.5f arrives as
        // 2.5), and kind 3 turns Barcodes into maps.
        new ResultCallback(new p(sink::add), 1).invoke(1);
        new ResultCallback(new p(sink::add), 2).invoke((s0) () -> 2.5f);
        new ResultCallback(new p(sink::add), 3).invoke(List.of(barcode("https://example.com/pay"), barcode("UPI-42")));
        System.out.println("scanner sink: " + sink);
        assertEquals(1, sink.get(0));
        assertEquals(2.5, sink.get(1));
        List<?> barcodes = (List<?>) sink.get(2);
        assertEquals(2, barcodes.size());
        assertEquals("https://example.com/pay", ((Map<?, ?>) barcodes.get(0)).get("rawValue"));
        assertEquals(Barcode.FORMAT_QR_CODE, ((Map<?, ?>) barcodes.get(1)).get("format"));
        // The single corner Point(10, 20) becomes a map with the doubles x 10.0 and y 20.0.
        assertEquals(List.of(Map.of("x", 10.0, "y", 20.0)), ((Map<?, ?>) barcodes.get(1)).get("corners"));
    }

    /** A QR code as the scanner reads it. */
    private static Barcode barcode(String value) {
        return new Barcode(new BarcodeSource() {
            @Override public int getFormat() { return Barcode.FORMAT_QR_CODE; }
            @Override public int getValueType() { return Barcode.TYPE_TEXT; }
            // An empty box at the same point as the single corner is enough for the conversion
            // being checked.
            @Override public Rect getBoundingBox() { return new Rect(10, 20, 10, 20); }
            @Override public Barcode.CalendarEvent getCalendarEvent() { return null; }
            @Override public Barcode.ContactInfo getContactInfo() { return null; }
            @Override public Barcode.DriverLicense getDriverLicense() { return null; }
            @Override public Barcode.Email getEmail() { return null; }
            @Override public Barcode.GeoPoint getGeoPoint() { return null; }
            @Override public Barcode.Phone getPhone() { return null; }
            @Override public Barcode.Sms getSms() { return null; }
            @Override public Barcode.UrlBookmark getUrl() { return null; }
            @Override public Barcode.WiFi getWifi() { return null; }
            @Override public String getDisplayValue() { return value; }
            @Override public String getRawValue() { return value; }
            @Override public byte[] getRawBytes() { return value.getBytes(StandardCharsets.UTF_8); }
            @Override public Point[] getCornerPoints() { return new Point[] {new Point(10, 20)}; }
        });
    }
}
