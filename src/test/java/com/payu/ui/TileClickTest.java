/*
 * Robolectric tests that tap the recommended tiles on the checkout's first screen and follow each
 * tile's path: checking a UPI id or mobile number in a tile sheet, paying, opening the card
 * screen, unlocking saved options, or failing offline. tapTile finds a tile by the start of its
 * row text and returns the sheet it opened, and verify types into that sheet and waits for its
 * progress bar to hide. Tests therefore read the sheet only after the check has answered. Payments
 * end in result(), read as the JSON handed back to the caller.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.ui.model.utils.Utils;
import com.payu.ui.view.fragments.CardFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4, job 2: taps on the recommended tiles, from the checkout start. */
@RunWith(RobolectricTestRunner.class)
public class TileClickTest extends CheckoutRun {

    /** Taps the recommended tile named, and returns the sheet it opened (null if none). */
    private View tapTile(String name) {
        RecyclerView tiles = activity.findViewById(R.id.rvrecommendedoptions);
        // The wait needs at least one item because the loop below indexes rows from zero.
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        int position = 0;
        // Linear scan by prefix: the first row whose text starts with the name wins. If no row
        // matches, get runs past the end and throws IndexOutOfBoundsException, which fails the
        // test.
        while (!rows(tiles).get(position).startsWith(name)) {
            position++;
        }
        row(tiles, position).performClick();
        idle();
        // The sheet is a child of the fragment on top, under the tag "TileBottomSheet"; a tap that
        // opens no sheet gives null here.
        Fragment sheet = shown().getChildFragmentManager().findFragmentByTag("TileBottomSheet");
        // Returning null rather than throwing lets the offline test assert that no sheet appeared.
        return sheet == null ? null : sheet.getView();
    }

    private void verify(View sheet, String typed) {
        ((EditText) sheet.findViewById(R.id.etPhoneAndUPI)).setText(typed);
        sheet.findViewById(R.id.tvVerifyBtn).performClick();
        // The check counts as answered once the sheet's progress bar is no longer shown, so
        // assertions after verify see its outcome.
        await(() -> !sheet.findViewById(R.id.pbPhoneAndUPI).isShown());
    }

    @Test
    public void upiTileVerifiesTheIdThenPaysAndReturnsTheResult() throws Exception {
        launch("9876543210");
        View sheet = tapTile("UPI");
        verify(sheet, "ramesh@okaxis");
        System.out.println("UPI sheet: " + text(sheet, R.id.tvPhoneAndUPI) + " verified as " + text(sheet, R.id.tvUpiName)
                + ", proceed enabled: " + sheet.findViewById(R.id.btnProceedToPay).isEnabled());
        assertEquals("Ramesh Kumar", text(sheet, R.id.tvUpiName));
        // Proceed is enabled only after a successful check; the ineligible-id test below shows it
        // staying off.
        assertTrue(sheet.findViewById(R.id.btnProceedToPay).isEnabled());

        sheet.findViewById(R.id.btnProceedToPay).performClick();
        JSONObject result = result();
        System.out.println("result to the caller: " + shadowOf(activity).getResultCode() + " " + result);
        // Both the result code set for the caller and the fields of the result JSON are checked.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ramesh@okaxis", result.getString("vpa"));
        assertEquals("txn-1001", result.getString("txnid"));
    }

    @Test
    public void ineligibleUpiIdShowsTheBackendError() {
        launch("9876543210");
        View sheet = tapTile("UPI");
        verify(sheet, "nobody@okaxis");
        System.out.println("error: " + text(sheet, R.id.tvErrorPhoneNumber));
        assertEquals("Invalid VPA nobody@okaxis", text(sheet, R.id.tvErrorPhoneNumber));
        assertTrue(visible(sheet.findViewById(R.id.tvErrorPhoneNumber)));
        // A refused id leaves Proceed disabled, and the error text repeats the rejected id.
        assertFalse(sheet.findViewById(R.id.btnProceedToPay).isEnabled());
    }

    @Test
    public void walletTileOpensTheProceedSheetAndPaysWithTheWallet() throws Exception {
        launch("9876543210");
        // A wallet tile needs no verification: its sheet opens ready to proceed.
        View sheet = tapTile("Paytm");
        System.out.println("wallet sheet: " + text(sheet, R.id.tvBnplTitle) + ", proceed enabled: "
                + sheet.findViewById(R.id.btnProceedToPay).isEnabled());
        assertEquals("Paytm", text(sheet, R.id.tvBnplTitle));
        sheet.findViewById(R.id.btnProceedToPay).performClick();
        JSONObject result = result();
        System.out.println("result: " + result);
        assertEquals("PAYTM", result.getString("bankcode"));
        // The result carries the wallet's bank code and the cashcard payment group.
        assertEquals("cashcard", result.getString("pg"));
    }

    @Test
    public void bnplTileChecksTheMobileAndShowsTheIneligibleError() throws Exception {
        // The extra key and value give the host a phone number different from the one verified
        // below, so the final assertion shows the result uses the number typed in the sheet.
        launch("9876543210", "phone", "9123456789");
        View sheet = tapTile("LazyPay");
        verify(sheet, "9000000001");
        System.out.println("BNPL sheet: " + text(sheet, R.id.tvNumberLabel) + ", error: " + text(sheet, R.id.tvErrorPhoneNumber));
        assertEquals("This mobile number is not eligible", text(sheet, R.id.tvErrorPhoneNumber));

        // A second verify on the same sheet retypes the field; the eligible number is then shown
        // as five digits, a dash and five digits.
        verify(sheet, "9876543210");
        System.out.println("eligible number shows: " + text(sheet, R.id.tvPhoneAndUPI));
        assertEquals("98765-43210", text(sheet, R.id.tvPhoneAndUPI));
        assertTrue(sheet.findViewById(R.id.btnProceedToPay).isEnabled());
        sheet.findViewById(R.id.btnProceedToPay).performClick();
        JSONObject result = result();
        System.out.println("paid, host phone 9123456789: " + result);
        assertEquals("9876543210", result.getString("phone"));
    }

    @Test
    public void cardTileOpensTheCardScreen() {
        launch("9876543210");
        // The card tile opens no tile sheet, so the returned view is ignored and the fragment on
        // top is checked instead; its "initiated_from" argument records the tile that opened it.
        tapTile("Cards");
        Fragment screen = shown();
        System.out.println("card tile opens: " + screen.getClass().getSimpleName() + " from "
                + screen.requireArguments().getSerializable("initiated_from"));
        assertTrue(screen instanceof CardFragment);
        assertEquals("Cards", ((CardFragment) screen).getInitiatedFrom());
    }

    @Test
    public void unlockTileUnlocksTheSavedOptions() {
        // Launching with null in place of a phone number makes the unlock tile come first.
        launch(null);
        RecyclerView tiles = activity.findViewById(R.id.rvrecommendedoptions);
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        String first = rows(tiles).get(0);
        System.out.println("first tile: " + first);
        assertEquals("Unlock saved options | View your saved payment options", first);

        // Matching by prefix works here because the row text adds the subtitle after " | ".
        tapTile("Unlock saved options");
        idle();
        RecyclerView quick = activity.findViewById(R.id.rv_quick_options);
        await(() -> quick.getAdapter() != null && quick.getAdapter().getItemCount() > 0);
        System.out.println("after unlock: " + rows(quick) + ", vault " + Utils.INSTANCE.getGlobalVaultStoredUserToken(context));
        // getFirst takes the first element of the pair Utils returns, the stored vault token.
        assertEquals("gv-9876543210", Utils.INSTANCE.getGlobalVaultStoredUserToken(context).getFirst());
        // After unlocking, the unlock tile no longer appears among the tiles.
        assertFalse(rows(tiles).contains(first));
    }

    @Test
    public void offlineTapShowsTheNoInternetMessage() {
        launch("9876543210");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the shadow's active network info makes the device look offline before the tap.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View sheet = tapTile("Paytm");
        System.out.println("offline tap: sheet " + sheet + ", snackbar: " + snackbar());
        // Offline, no sheet opens; a snackbar shows the message instead.
        assertEquals(null, sheet);
        assertEquals("No internet connection", snackbar());
    }
}
