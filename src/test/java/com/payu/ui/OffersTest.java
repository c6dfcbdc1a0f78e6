/*
 * Drives the payment-options screen through its offer handling: tapping a recommended tile, a
 * quick option or an other-options row, then checking the offer dialog, the offer bar
 * (changeOfferOption) and the not-applicable snackbar. Each test starts with launch from the
 * inherited CheckoutRun and reads the screen through its helpers. The quick-options test also
 * writes a chosen OfferInfo into the InternalConfig singleton and has the shared ActivityViewModel
 * select and refresh it, so that step has to come before the row tap it should affect. Values are
 * printed before they are asserted, so a failing run shows what was on screen.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.InternalConfig;
import com.payu.base.models.OfferInfo;
import com.payu.base.models.PaymentType;
import com.payu.ui.model.utils.ViewUtils;
import com.payu.ui.viewmodel.ActivityViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 4, job 3: offers on the payment-options screen, from the checkout start. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest extends CheckoutRun {

    /**
     * Clicks the first recommended tile whose row text starts with the name, so a row with extra
     * text after the name still matches. The adapter has to hold rows before the search starts. If
     * no row matches, the index runs past the list and get throws.
     */
    private void tapTile(String name) {
        RecyclerView tiles = activity.findViewById(R.id.rvrecommendedoptions);
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        int position = 0;
        while (!rows(tiles).get(position).startsWith(name)) {
            position++;
        }
        row(tiles, position).performClick();
    }

    /**
     * The cast assumes the id belongs to a TextView inside this dialog's layout; an id the dialog
     * lacks ends in a NullPointerException.
     */
    private static String dialogText(Dialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void appliedOfferShowsItsDialogBarAndDetailsAndCanBeRemoved() {
        launch("9876543210");
        tapTile("Paytm");
        // The offer bar turning visible is the sign that the tile's offer was applied, and the
        // dialog raised with it is the latest one Robolectric recorded.
        await(() -> visible(activity.findViewById(R.id.changeOfferOption)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + dialogText(dialog, R.id.tvBestOffer) + " / " + dialogText(dialog, R.id.tvPayableNow)
                + " " + dialogText(dialog, R.id.tvPayableAmount));
        assertEquals("Cashback you will receive", dialogText(dialog, R.id.tvPayableNow));
        assertEquals("₹50.00", dialogText(dialog, R.id.tvPayableAmount));
        System.out.println("offer bar: " + text(R.id.tvOfferTitle) + " - " + text(R.id.tvOfferDisc));
        assertEquals("50 cashback on Paytm", text(R.id.tvOfferTitle));
        assertEquals("Flat 50 back in your wallet", text(R.id.tvOfferDisc));
        // The offer view lives inside the tile's bottom sheet, which is a child fragment of the
        // screen currently shown.
        Fragment sheet = shown().getChildFragmentManager().findFragmentByTag("TileBottomSheet");
        assertTrue(visible(sheet.requireView().findViewById(R.id.tvOfferView)));

        // The first dialog is dismissed so the details link can raise its own; the identity check
        // shows a second dialog is showing, not the old one.
        dialog.dismiss();
        activity.findViewById(R.id.tvOfferDetails).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());

        // Removing the offer has to hide the bar again.
        activity.findViewById(R.id.tvRemoveOfferButton).performClick();
        idle();
        System.out.println("after remove, bar shown: " + visible(activity.findViewById(R.id.changeOfferOption)));
        assertFalse(visible(activity.findViewById(R.id.changeOfferOption)));
    }

    @Test
    public void quickAndOtherOptionsFollowTheOffer() {
        launch("9876543210");
        RecyclerView quick = activity.findViewById(R.id.rv_quick_options);
        await(() -> quick.getAdapter() != null);
        // Row 1 of the collapsed quick list carries an offer. Row 4 exists only after View all
        // expands the list, and choosing it shows a snackbar with the offer bar gone.
        row(quick, 1).performClick();
        await(() -> visible(activity.findViewById(R.id.changeOfferOption)));
        activity.findViewById(R.id.tvViewAll).performClick();
        row(quick, 4).performClick();
        await(() -> snackbar() != null);
        System.out.println("saved card, then saved net banking: " + snackbar() + ", bar shown: "
                + visible(activity.findViewById(R.id.changeOfferOption)));
        assertFalse(visible(activity.findViewById(R.id.changeOfferOption)));

        // An offer picked on the offers list: another row says it does not apply, a row it covers checks it.
        OfferInfo picked = new OfferInfo();
        picked.setOfferKey("UPI20@4");
        picked.setPaymentTypes(new ArrayList<>(List.of(PaymentType.UPI)));
        // Repeats what the offers list does on a pick: store the offer in InternalConfig, then
        // select and refresh it in the shared view model. The view model is fetched from the
        // current activity on each run, so the runnable still works after a relaunch.
        Runnable pick = () -> {
            ActivityViewModel shared = new ViewModelProvider(activity).get(ActivityViewModel.class);
            InternalConfig.INSTANCE.setUserSelectedOfferInfo(picked);
            shared.selectUserOffer();
            shared.refreshOfferData();
        };
        pick.run();
        // Clears the earlier snackbar so the next snackbar() read comes from the Net Banking tap
        // alone.
        ViewUtils.INSTANCE.dismissSnackBar();
        RecyclerView other = activity.findViewById(R.id.rv_other_options);
        row(other, rows(other).indexOf("Net Banking")).performClick();
        idle();
        System.out.println("picked UPI offer on Net Banking: " + snackbar());
        assertEquals("Offer is not applicable on this payment option", snackbar());
        // After popping back to the options list, the offer is picked again and the list is looked
        // up afresh before the UPI row is tapped.
        activity.getSupportFragmentManager().popBackStackImmediate();
        pick.run();
        RecyclerView again = activity.findViewById(R.id.rv_other_options);
        row(again, rows(again).indexOf("UPI")).performClick();
        // The test continues only once the selected offer reports valid, which is expected because
        // UPI is among the offer's payment types.
        await(() -> InternalConfig.INSTANCE.getSelectedOfferInfo().isValid());

        // An offer for wallets and cards is checked for the row tapped.
        launch("9876543210");
        // The same OfferInfo object is reused with a new key and types; pick reads it when it
        // runs, not when it was created.
        picked.setOfferKey("CARD10@1");
        picked.setPaymentTypes(new ArrayList<>(List.of(PaymentType.WALLET, PaymentType.CARD)));
        pick.run();
        RecyclerView third = activity.findViewById(R.id.rv_other_options);
        row(third, rows(third).indexOf("Cards")).performClick();
        await(() -> InternalConfig.INSTANCE.getSelectedOfferInfo().isValid());
    }

    @Test
    public void optionWithoutAnOfferShowsTheNotApplicableSnackbar() {
        launch("9876543210");
        tapTile("HDFC Bank");
        await(() -> snackbar() != null);
        System.out.println("snackbar: " + snackbar());
        // The bank tile carries no offer, so the snackbar names its bank code and the offer bar
        // stays hidden.
        assertEquals("No offer applies to HDFB", snackbar());
        assertFalse(visible(activity.findViewById(R.id.changeOfferOption)));
    }
}
