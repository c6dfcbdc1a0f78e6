/*
 * Exercises the quick-pay sheet that a launch with the quickpay key opens over the checkout
 * activity. The tests cover paying from a saved row, the offer sheets that pop up over the sheet,
 * and declining an offer. They also cover the last row, which hands off to a full checkout whose
 * result is relayed to the first activity. sheet and offerSheets find fragments by tag and count
 * only those still added, so a dismissed sheet reads as absent. The hand-off test replaces the
 * inherited activity field with the second activity, so helper calls after that act on it until
 * the field is reassigned.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.ui.view.activities.CheckoutActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Issue 4, job 6: the quick-pay sheet from the checkout start. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest extends CheckoutRun {

    /** The sheet of that tag once it is shown (null if it is not). */
    private View sheet(String tag) {
        // Idling first lets pending fragment transactions commit, so a sheet that was just shown
        // or dismissed is seen in its new state.
        idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return sheet == null || !sheet.isAdded() ? null : sheet.getView();
    }

    private RecyclerView quickPayList(String vaultPhone) {
        // The extra pair asks the checkout to open with quick pay. The vault phone decides which
        // saved options the list holds, and the tests use two different phones.
        launch(vaultPhone, "key", "quickpay");
        await(() -> sheet("quickPaySheet") != null);
        RecyclerView list = sheet("quickPaySheet").findViewById(R.id.rv_main);
        System.out.println("quick-pay sheet: " + rows(list));
        return list;
    }

    @Test
    public void quickPaySheetPaysWithASavedOption() throws Exception {
        RecyclerView list = quickPayList("9876543210");
        // There are nine rows, with the other-options entry last at index 8. Row 4 pays directly,
        // and its bankcode comes back with RESULT_OK.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Other payment options", rows(list).get(8));

        row(list, 4).performClick();
        JSONObject result = result();
        System.out.println("result to the caller: " + shadowOf(activity).getResultCode() + " " + result);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("HDFB", result.getString("bankcode"));
    }

    /** The offer sheets open after the backend's answers have had a second to arrive. */
    private java.util.List<Fragment> offerSheets() {
        // The await condition turns true only after a second of wall-clock time has passed since
        // this call, so the fragment lookup runs no earlier than that. A sheet that opens later
        // than the second is not counted.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        // Only fragments tagged bottomSheetFragment that are still added are counted, so a sheet
        // closed by Yes or No drops out.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "bottomSheetFragment".equals(f.getTag()) && f.isAdded()).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void oneOfferSheetAtATimeAndNoneAfterYes() {
        quickPayList("9876543210");
        java.util.List<Fragment> sheets = offerSheets();
        System.out.println("offer sheets: " + sheets.size());
        // Exactly one offer sheet is expected at a time, and none should remain after Yes is
        // tapped.
        assertEquals(1, sheets.size());
        sheets.get(0).requireView().findViewById(R.id.tvYes).performClick();
        int afterYes = offerSheets().size();
        System.out.println("offer sheets after yes: " + afterYes);
        assertEquals(0, afterYes);
    }

    @Test
    public void noDeclinesTheOfferAndThePaymentGoesWithoutIt() throws Exception {
        RecyclerView list = quickPayList("9123456780");
        // Tapping No on the first offer sheet declines its offer. The payment from row 1 then has
        // an empty offer_key (optString also gives empty when the field is absent) and 500 as net
        // debit.
        offerSheets().get(0).requireView().findViewById(R.id.btnNo).performClick();
        row(list, 1).performClick();
        JSONObject result = result();
        System.out.println("paid after No: " + result);
        assertEquals("", result.optString("offer_key"));
        assertEquals(500, result.getInt("net_amount_debit"));
    }

    @Test
    public void otherOptionsOpenTheFullCheckoutWhoseResultIsPassedOn() throws Exception {
        RecyclerView list = quickPayList("9876543210");
        // The last row is expected to start a second CheckoutActivity for result with request code
        // 102 and to remove the quick-pay sheet.
        row(list, 8).performClick();
        idle();
        CheckoutActivity first = activity;
        ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        System.out.println("other options start: " + started.intent.getComponent().getShortClassName()
                + " for request " + started.requestCode + ", quick-pay sheet left: " + sheet("quickPaySheet"));
        assertEquals(102, started.requestCode);
        assertEquals(null, sheet("quickPaySheet"));

        // The started intent is replayed in a new activity, which has to show the full option list
        // and no quick-pay sheet.
        activity = Robolectric.buildActivity(CheckoutActivity.class, started.intent).setup().get();
        RecyclerView tiles = activity.findViewById(R.id.rvrecommendedoptions);
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        System.out.println("full checkout: amount " + text(R.id.tvCheckoutAmount) + ", tiles " + rows(tiles)
                + ", quick-pay sheet: " + sheet("quickPaySheet"));
        assertEquals(null, sheet("quickPaySheet"));
        row(tiles, rows(tiles).indexOf("Paytm")).performClick();
        View proceed = shown().getChildFragmentManager().findFragmentByTag("TileBottomSheet").requireView();
        proceed.findViewById(R.id.btnProceedToPay).performClick();
        // Paying from the wallet tile finishes the second activity. Its result code and intent are
        // then read for delivery to the first activity.
        await(activity::isFinishing);
        Intent answer = shadowOf(activity).getResultIntent();

        // receiveResult delivers that answer to the first activity. The first activity is expected
        // to finish with the same code and pass the response extra on unchanged.
        shadowOf(first).receiveResult(started.intent, shadowOf(activity).getResultCode(), answer);
        System.out.println("passed on to the caller: " + shadowOf(first).getResultCode() + " "
                + shadowOf(first).getResultIntent().getStringExtra("payu_response"));
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals("PAYTM", new JSONObject(shadowOf(first).getResultIntent().getStringExtra("payu_response")).getString("bankcode"));

        // Launched without key by a host (not as the other options), it gets the backend's error.
        activity = Robolectric.buildActivity(CheckoutActivity.class, new Intent(context, CheckoutActivity.class)
                .putExtra("amount", "250.00").putExtra(CheckoutActivity.BASE_URL_EXTRA, server.url("/"))).setup().get();
        await(() -> snackbar() != null);
        System.out.println("launched without key: " + snackbar());
        assertEquals("key is required", snackbar());
    }
}
