/*
 * Robolectric tests of the UPI option list and the UPI-collect screen opened from it: the UPI-id
 * row, app rows, an app payment through the UPI SDK, verifying an id or number, offers, the save
 * box, registered-account tiles, offline verify and the phone-number hint picker. Tests launch,
 * open the UPI option, then use local helpers to type into the id field, verify it, and summarise
 * the screen as one string, so one assertion covers name, label, field, verified text and pay
 * state. Apps are installed through CheckoutHost.installUpiApp before launch; with none installed,
 * opening UPI lands on the wallet screen directly.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.ui.hidden.checkout.CheckoutHost;
import com.google.android.gms.auth.api.credentials.Credential;
import com.payu.base.models.InternalConfig;
import com.payu.ui.view.fragments.WalletFragment;
import com.payu.upisdk.Upi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stub.UpiBackend;

/** Issue 7, jobs 3, 5 and 6: the UPI list's UPI-id row and the wallet (UPI-collect) screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletScreenTest extends BankListRun {

    /** Opens the UPI list; with no UPI app installed it goes on to the wallet screen by itself. */
    private void openWallet() {
        openOption("UPI");
        // Waits until WalletFragment is the fragment on top before returning.
        await(() -> shown() instanceof WalletFragment);
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.etPhone)).setText(text);
        // idle() after setText lets any updates posted in reaction to the new text, such as
        // enabling verify, run before the test reads them.
        idle();
    }

    private void verify(String text) {
        type(text);
        activity.findViewById(R.id.tvVerifyNumber).performClick();
        // The verified-text view shows both a confirmed name and a backend error, so this wait
        // ends on either outcome.
        await(() -> visible(activity.findViewById(R.id.tvVerifiedText)));
    }

    private String screen() {
        // The summary reads "name / label [field] verified-text-or-dash, pay enabled-or-disabled",
        // for example "Pay by UPI ID / UPI ID or phone number [] -, pay disabled" on a fresh
        // screen.
        return text(R.id.tvWalletName) + " / " + text(R.id.tvPhoneNumberLabel) + " [" + text(R.id.etPhone) + "] "
                + (visible(activity.findViewById(R.id.tvVerifiedText)) ? text(R.id.tvVerifiedText) : "-")
                + ", pay " + (activity.findViewById(R.id.btnPay).isEnabled() ? "enabled" : "disabled");
    }

    @Test
    public void upiIdRowOfTheUpiListOpensTheWalletScreen() {
        // With one app installed, the list shows the UPI-id row, a header and that app's row, in
        // that order.
        CheckoutHost.installUpiApp("com.example.bhim", "BHIM");
        launch(null);
        openOption("UPI");
        List<String> rows = listRows();
        System.out.println("UPI list: " + rows);
        assertEquals(List.of("Pay by UPI ID | or phone number", "Pay using UPI apps", "BHIM"), rows);

        listRow("Pay by UPI ID").performClick();
        await(() -> shown() instanceof WalletFragment);
        System.out.println("UPI-id row opens: " + screen());
        // A fresh screen has an empty field, nothing verified and pay disabled.
        assertEquals("Pay by UPI ID / UPI ID or phone number [] -, pay disabled", screen());
    }

    @Test
    public void appRowOfTheUpiListPaysWithTheAppsBankCode() throws Exception {
        CheckoutHost.installUpiApp("com.example.bhim", "BHIM");
        launch(null);
        openOption("UPI");
        // The first click selects the row; idle() lets the row's pay button appear before the
        // second click inside the same row.
        listRow("BHIM").performClick();
        idle();
        listRow("BHIM").findViewById(R.id.btnNbPay).performClick();
        JSONObject result = result();
        System.out.println("paid with BHIM: " + result);
        assertEquals("success", result.getString("status"));
        assertEquals("BHIM", result.getString("bankcode"));
    }

    @Test
    public void gpayChosenFromTheUpiListPaysThroughTheUpiSdk() throws Exception {
        // UPI calls go to the in-process stub server, through its /upi/ route and the SDK's base
        // URL pointed at it.
        server.route("/upi/", new UpiBackend());
        Upi.baseUrl = server.url("");
        CheckoutHost.installUpiApp("com.google.android.apps.nbu.paisa.user", "GPay");
        launch(null);
        openOption("UPI");
        listRow("GPay").performClick();
        idle();
        listRow("GPay").findViewById(R.id.btnNbPay).performClick();
        // Waits until the activity starts something for result; peek leaves it queued for the get
        // below.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("GPay got: " + request.getPackage() + " " + request.getData());
        // tr, the transaction reference in the intent's data URI, carries the checkout's
        // transaction id.
        assertEquals("txn-1001", request.getData().getQueryParameter("tr"));

        // Answers as the app would: RESULT_OK with a response string whose txnId the checkout
        // result must then carry.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=UPItxn-1001&responseCode=00&Status=SUCCESS&txnRef=txn-1001"));
        JSONObject result = result();
        System.out.println("checkout returned: " + shadowOf(activity).getResultCode() + " " + result);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("UPItxn-1001", result.getString("txnId"));
    }

    @Test
    public void walletScreenVerifiesTheUpiIdAppliesTheOfferAndPays() throws Exception {
        launch(null);
        openWallet();
        System.out.println("opened by itself (no UPI app): " + screen());
        type("ramesh@okaxis");
        // A typed id enables the verify button before it is pressed.
        assertTrue(activity.findViewById(R.id.tvVerifyNumber).isEnabled());
        verify("ramesh@okaxis");
        await(() -> visible(activity.findViewById(R.id.changeOfferOption)));
        System.out.println("verified: " + screen() + "; offer: " + text(R.id.tvOfferTitle) + ", "
                + text(R.id.tvOfferAppliedView) + "; save box shown: " + visible(activity.findViewById(R.id.rlSwitchSaveCard)));
        assertEquals("Pay by UPI ID / UPI ID or phone number [ramesh@okaxis] Ramesh Kumar, pay enabled", screen());
        assertEquals("20 off on UPI", text(R.id.tvOfferTitle));
        assertTrue(visible(activity.findViewById(R.id.tvOfferAppliedView)));
        assertFalse(visible(activity.findViewById(R.id.rlSwitchSaveCard)));
        // The offer takes 20 off the 500.00 order, giving the 480.00 header, which matches the
        // net_amount_debit of 480 below.
        assertEquals("480.00", text(R.id.tvCheckoutAmount));

        JSONObject result = pay();
        assertEquals("ramesh@okaxis", result.getString("vpa"));
        assertEquals("UPI", result.getString("bankcode"));
        // The result names the applied offer by its key.
        assertEquals("UPI20@4", result.getString("offer_key"));
        assertEquals(480, result.getInt("net_amount_debit"));
    }

    /**
     * Clicks pay and returns the result JSON the checkout passes back; several tests share it.
     */
    private JSONObject pay() throws Exception {
        activity.findViewById(R.id.btnPay).performClick();
        JSONObject result = result();
        System.out.println("result: " + result);
        return result;
    }

    @Test
    public void verifyShowsTheBackendErrorAndKeepsPayOff() {
        launch(null);
        openWallet();
        verify("nobody@okaxis");
        // The first outcome is captured before the next verify replaces it on the same screen.
        String id = screen();
        verify("9123456789");
        System.out.println("unknown UPI id: " + id + "\nunknown phone: " + screen());
        assertEquals("Pay by UPI ID / UPI ID or phone number [nobody@okaxis] Invalid VPA nobody@okaxis, pay disabled", id);
        assertEquals("Pay by UPI ID / UPI ID or phone number [9123456789] No UPI app is linked to 9123456789, pay disabled", screen());
        assertTrue(visible(activity.findViewById(R.id.tvVerifyNumber)));

        // A five-digit entry leaves verify disabled.
        type("12345");
        assertFalse(activity.findViewById(R.id.tvVerifyNumber).isEnabled());
    }

    @Test
    public void saveBoxShowsOnlyWithQuickPayAndItsSheetOutsideStandingInstructions() throws Exception {
        launch(null);
        // Set after launch, so it applies to this run; it is set again after the second launch
        // below.
        InternalConfig.INSTANCE.setQuickPayBottomSheetEnabled(true);
        openWallet();
        CheckBox save = activity.findViewById(R.id.switchSaveCard);
        System.out.println("quick pay with its sheet: save box " + visible(activity.findViewById(R.id.rlSwitchSaveCard))
                + ", checked " + save.isChecked() + ", " + text(R.id.tv_consent_text));
        assertTrue(visible(activity.findViewById(R.id.rlSwitchSaveCard)));
        // The save box starts checked, and paying then sends store_card "1".
        assertTrue(save.isChecked());
        verify("sita@okhdfc");
        assertEquals("1", pay().getString("store_card"));

        // A second launch in the same test, now with a standing-instruction billing cycle: the
        // save box is hidden and the mandate summary shows instead.
        launch(null, "si_billing_cycle", "MONTHLY");
        InternalConfig.INSTANCE.setQuickPayBottomSheetEnabled(true);
        openWallet();
        System.out.println("with SI: save box " + visible(activity.findViewById(R.id.rlSwitchSaveCard))
                + ", SI title: " + text(R.id.tv_si_summary_title));
        assertFalse(visible(activity.findViewById(R.id.rlSwitchSaveCard)));
        assertEquals("This payment sets up a recurring mandate", text(R.id.tv_si_summary_title));
    }

    @Test
    public void offlineVerifyShowsTheNoInternetMessage() {
        launch(null);
        openWallet();
        type("ramesh@okaxis");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tvVerifyNumber).performClick();
        idle();
        System.out.println("offline verify: " + snackbar() + "; " + screen());
        assertEquals("No internet connection", snackbar());
        assertFalse(visible(activity.findViewById(R.id.tvVerifiedText)));
    }

    @Test
    public void offerChipsAndTpvTilesShow() {
        // Two offer keys and a registered bank account given as JSON in the beneficiary detail.
        launch(null, "offer_key", "CARD10@1,UPI20@4",
                "beneficiarydetail", "{\"accountNumber\":\"50100012341234\",\"ifscCode\":\"HDFC0000123\"}");
        openOption("UPI");
        List<String> rows = listRows();
        System.out.println("UPI list with registered accounts: " + rows);
        // The registered-account row comes first, ahead of the UPI-id row.
        assertEquals(List.of("Pay with a UPI ID of one of your registered bank accounts | A/c 50100012341234, IFSC HDFC0000123",
                "Pay by UPI ID | or phone number", "Pay using UPI apps", "Google Pay", "UPI"), rows);
        listRow("Pay by UPI ID").performClick();
        await(() -> shown() instanceof WalletFragment);
        RecyclerView tiles = activity.findViewById(R.id.rvrecommendedoptions);
        System.out.println("TPV tiles: " + rows(tiles) + " under \"" + text(R.id.tvTpvInfo) + "\"");
        // The wallet screen's account tiles show the same account text as the list row.
        assertEquals(List.of("A/c 50100012341234, IFSC HDFC0000123"), rows(tiles));
        assertTrue(visible(activity.findViewById(R.id.tpvAccountOptions)));

        verify("ramesh@okaxis");
        RecyclerView chips = activity.findViewById(R.id.list);
        await(() -> visible(chips) && visible(activity.findViewById(R.id.changeOfferOption)));
        System.out.println("offer chips: " + rows(chips) + ", applied: " + text(R.id.tvOfferTitle));
        // The chips list both offer keys in the order they were given at launch.
        assertEquals(List.of("CARD10@1", "UPI20@4"), rows(chips));

        // Picking the first chip hides the offer bar, removes that chip from the list and brings
        // the header back to 500.00.
        row(chips, 0).performClick();
        await(() -> !visible(activity.findViewById(R.id.changeOfferOption)));
        System.out.println("CARD10@1 picked: offer bar " + visible(activity.findViewById(R.id.changeOfferOption))
                + ", chips left: " + rows(chips));
        assertFalse(visible(activity.findViewById(R.id.tvOfferAppliedView)));
        assertEquals(List.of("UPI20@4"), rows(chips));
        assertEquals("500.00", text(R.id.tvCheckoutAmount));
    }

    @Test
    public void removeOnTheOfferBarDropsTheOfferAppliedOrPickedFromTheChips() throws Exception {
        launch(null, "offer_key", "CARD10@1,UPI20@4");
        openWallet();
        verify("ramesh@okaxis");
        View bar = activity.findViewById(R.id.changeOfferOption);
        await(() -> visible(bar));
        // Removing the offer applied at verification hides the bar and restores the full 500.00.
        activity.findViewById(R.id.tvRemoveOfferButton).performClick();
        idle();
        System.out.println("applied offer removed: bar " + visible(bar) + ", header " + text(R.id.tvCheckoutAmount));
        assertFalse(visible(bar));
        assertEquals("500.00", text(R.id.tvCheckoutAmount));

        // Picking the chip at index 1 applies an offer again and brings the bar back.
        row(activity.findViewById(R.id.list), 1).performClick();
        await(() -> visible(bar));
        // A second tap on Remove counts after the one-second double-tap guard.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.tvRemoveOfferButton).performClick();
        idle();
        System.out.println("picked offer removed: bar " + visible(bar) + ", header " + text(R.id.tvCheckoutAmount));
        assertFalse(visible(bar));
        assertEquals("500.00", text(R.id.tvCheckoutAmount));
        JSONObject result = pay();
        // optString returns "" for an absent key, so this passes whether offer_key is missing or
        // empty.
        assertEquals("", result.optString("offer_key"));
        // With no offer, the debit is the full 500.
        assertEquals(500, result.getInt("net_amount_debit"));
    }

    @Test
    public void phoneHintFillsTheFieldWithThePickedNumber() throws Exception {
        launch(null, "phone", "9123456789");
        openWallet();
        // The picked number arrives with +91 in front, and the field ends up holding only the ten
        // digits after it.
        pickHint("+919876543210");
        System.out.println("number picked: " + screen() + ", verify " + activity.findViewById(R.id.tvVerifyNumber).isEnabled());
        assertEquals("9876543210", text(R.id.etPhone));
        assertTrue(activity.findViewById(R.id.tvVerifyNumber).isEnabled());

        activity.findViewById(R.id.tvVerifyNumber).performClick();
        await(() -> visible(activity.findViewById(R.id.tvVerifiedText)));
        System.out.println("verified through Google Pay: " + screen());
        assertEquals("Ramesh Kumar", text(R.id.tvVerifiedText));
        JSONObject result = pay();
        // The result carries the number picked and verified, not the host phone 9123456789 given
        // at launch.
        assertEquals("TEZOMNI", result.getString("bankcode"));
        assertEquals("9876543210", result.getString("phone"));
    }

    /**
     * Stand-in for the device's Play services phone-number hint picker: it answers the intent
     * sender the screen started (the picker's) as the picker does, RESULT_OK with the picked
     * number as a Credential.
     */
    private void pickHint(String phone) {
        // The activity's last intent-sender request is taken as the picker's; its request code
        // routes the answer back.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The intent saved in the sender's PendingIntent is read only to print what was started.
        Intent picker = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        System.out.println("hint picker started: " + picker.getAction() + " of " + picker.getPackage());
        Intent answer = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder(phone).build());
        // Delivers the answer straight to the activity under the original request code.
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, answer);
        idle();
    }
}
