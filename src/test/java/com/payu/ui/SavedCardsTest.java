/*
 * Covers the saved-cards screen reached from the Cards and Meal Cards rows of the payment options.
 * The tests check the listing with its header, view-more toggle, note and mandate summary, the
 * manage mode with delete icons, and deleting through the confirmation sheet, including a backend
 * error and an offline retry. They also check offers on a card, meal-card balances, and the
 * screens that Add card and a picked offer lead to. The helpers build on each other: openOther
 * taps a row and returns the shown screen, and cards waits for that screen's list to fill.
 * openManage goes one step further through the Manage link, and deleteSheet reads the confirmation
 * sheet by tag. Several tests also read the shared ActivityViewModel to see which option was
 * picked or what the vault holds after a delete.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.InternalConfig;
import com.payu.base.models.OfferInfo;
import com.payu.ui.view.fragments.CardFragment;
import com.payu.ui.view.fragments.SavedCardsFragment;
import com.payu.ui.viewmodel.ActivityViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** Issue 5, jobs 1-6: the saved cards screen, opened from the payment options' Cards row. */
@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest extends CheckoutRun {

    /** Opens the other option named, and returns the screen it shows. */
    private Fragment openOther(String name) {
        // Finds the row by its exact text, so the name has to match the row label in full.
        RecyclerView other = activity.findViewById(R.id.rv_other_options);
        await(() -> other.getAdapter() != null);
        row(other, rows(other).indexOf(name)).performClick();
        return shown();
    }

    private RecyclerView cards(Fragment screen) {
        RecyclerView list = screen.requireView().findViewById(R.id.rcvSavedCards);
        // Waiting for a non-empty adapter means every caller starts from a filled list.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private View deleteSheet() {
        idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("savedCardBottomSheet");
        // Null means the sheet was never added or has been dismissed; the tests use this to check
        // that Yes or No closed it.
        return sheet == null || !sheet.isAdded() ? null : sheet.getView();
    }

    private Fragment openManage() {
        Fragment screen = openOther("Cards");
        cards(screen);
        // Manage is awaited before the click, as it is expected to turn visible only once the
        // cards have loaded.
        View manage = screen.requireView().findViewById(R.id.tvManage);
        await(() -> visible(manage));
        manage.performClick();
        return shown();
    }

    @Test
    public void listsSavedCardsWithHeaderViewMoreAndNoteThenPicksOne() {
        // The monthly billing-cycle extra makes the mandate summary appear on this screen as well.
        launch("9876543210", "si_billing_cycle", "MONTHLY");
        Fragment screen = openOther("Cards");
        RecyclerView list = cards(screen);
        View root = screen.requireView();
        System.out.println("cards: " + rows(list) + "\nheader: " + text(root, R.id.tvAddNewCard) + ", title: "
                + text(root, R.id.tvSavedCardTxt) + ", toggle: " + text(root, R.id.viewMoreCardsText)
                + ", note: " + text(root, R.id.tvCustomNote) + ", SI: " + text(root, R.id.tv_si_summary_title));
        // Two cards show while the list is collapsed. View more reveals a third card and renames
        // the toggle, and a second click goes back to two.
        assertEquals(List.of("HDFC Bank | 4111 11XX XXXX 1111", "ICICI Bank | 5123 45XX XXXX 2346"), rows(list));
        assertEquals("Add new card", text(root, R.id.tvAddNewCard));
        assertTrue(visible(root.findViewById(R.id.rlHeaderAddNewCard)));
        assertEquals("Cards are charged in INR", text(root, R.id.tvCustomNote));
        assertEquals("This payment sets up a recurring mandate", text(root, R.id.tv_si_summary_title));

        root.findViewById(R.id.viewMoreCards).performClick();
        idle();
        System.out.println("view more: " + rows(list) + ", toggle: " + text(root, R.id.viewMoreCardsText));
        assertEquals(3, rows(list).size());
        assertEquals("View less cards", text(root, R.id.viewMoreCardsText));
        root.findViewById(R.id.viewMoreCards).performClick();
        idle();
        assertEquals(2, rows(list).size());

        // Picking the second row sets the shared view model's selected option. assertSame shows
        // that the selected mode is the very first vault entry object, not an equal copy.
        row(list, 1).performClick();
        ActivityViewModel shared = new ViewModelProvider(activity).get(ActivityViewModel.class);
        System.out.println("picked: " + shared.getSelectedPaymentOption().getBankName());
        assertEquals("ICICI Bank", shared.getSelectedPaymentOption().getBankName());
        assertSame(shared.getSelectedPaymentMode(), shared.getShowGlobalVaultData().getValue().get(0));
    }

    @Test
    public void manageLinkOpensTheListAgainWithDeleteIcons() {
        launch("9876543210");
        Fragment manage = openManage();
        RecyclerView list = cards(manage);
        System.out.println("manage: " + rows(list) + ", delete icon shown: "
                + visible(row(list, 0).findViewById(R.id.ivDeleteOption)) + ", header shown: "
                + visible(manage.requireView().findViewById(R.id.rlHeaderAddNewCard)));
        // Manage is expected to open another SavedCardsFragment that lists all three cards with
        // delete icons, without the add-card header or the Manage link.
        assertTrue(manage instanceof SavedCardsFragment);
        assertEquals(3, rows(list).size());
        assertTrue(visible(row(list, 0).findViewById(R.id.ivDeleteOption)));
        assertFalse(visible(manage.requireView().findViewById(R.id.rlHeaderAddNewCard)));
        assertFalse(visible(manage.requireView().findViewById(R.id.tvManage)));
    }

    @Test
    public void deleteConfirmsWithTheCardThenRemovesItAndNoKeepsIt() {
        launch("9876543210");
        RecyclerView list = cards(openManage());
        // The second row's delete icon opens the confirmation sheet, which should show that card's
        // bank, card type and masked number.
        row(list, 1).findViewById(R.id.ivDeleteOption).performClick();
        View sheet = deleteSheet();
        System.out.println("delete sheet: " + text(sheet, R.id.tvBankName) + " / " + text(sheet, R.id.tvCardScheme)
                + " / " + text(sheet, R.id.tvCardNumber));
        assertEquals("ICICI Bank", text(sheet, R.id.tvBankName));
        assertEquals("Debit", text(sheet, R.id.tvCardScheme));
        assertEquals("5123 45XX XXXX 2346", text(sheet, R.id.tvCardNumber));

        // No closes the sheet and leaves all three cards in the list.
        sheet.findViewById(R.id.btnNo).performClick();
        assertEquals(null, deleteSheet());
        assertEquals(3, rows(list).size());

        row(list, 1).findViewById(R.id.ivDeleteOption).performClick();
        deleteSheet().findViewById(R.id.tvYes).performClick();
        // Yes removes the card only after the delete completes, so the list is awaited down to two
        // rows.
        await(() -> rows(list).size() == 2);
        System.out.println("after delete: " + rows(list));
        assertFalse(rows(list).toString().contains("ICICI"));
        assertEquals(null, deleteSheet());
        // The payment options' vault is fetched again, without the card.
        ActivityViewModel shared = new ViewModelProvider(activity).get(ActivityViewModel.class);
        // The shared vault is awaited until no mode's first option names the deleted card's bank,
        // which shows that the vault was fetched again.
        await(() -> shared.getShowGlobalVaultData().getValue().stream()
                .noneMatch(mode -> "ICICI Bank".equals(mode.getOptionDetail().get(0).getBankName())));
        // Back: the cards screen behind lists what the vault now holds.
        activity.getOnBackPressedDispatcher().onBackPressed();
        RecyclerView behind = cards(shown());
        System.out.println("back: " + rows(behind));
        assertFalse(rows(behind).toString().contains("ICICI"));
    }

    @Test
    public void deleteOfACardTheBackendNoLongerHasShowsItsError() {
        launch("9876543210");
        RecyclerView list = cards(openManage());
        // The card object is taken from the vault before the delete, so it is still available once
        // the list has refreshed.
        com.payu.base.models.PaymentOption card = new ViewModelProvider(activity).get(ActivityViewModel.class)
                .getShowGlobalVaultData().getValue().get(1).getOptionDetail().get(0);
        row(list, 0).findViewById(R.id.ivDeleteOption).performClick();
        deleteSheet().findViewById(R.id.tvYes).performClick();
        await(() -> rows(list).size() == 2);
        // A second screen still listing the deleted card (opened before the delete) tries again.
        SavedCardsFragment stale = (SavedCardsFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SavedCardsFragment).findFirst().get();
        stale.onDeleteClicked(0, (com.payu.base.models.SavedCardOption) card);
        deleteSheet().findViewById(R.id.tvYes).performClick();
        await(() -> snackbar() != null);
        System.out.println("error: " + snackbar());
        assertEquals("Saved option not found", snackbar());
    }

    @Test
    public void offlineDeleteShowsNoInternetAndRetriesWhenTheNetworkReturns() {
        launch("9876543210");
        RecyclerView list = cards(openManage());
        // With the active network cleared, Yes is expected to produce the no-connection snackbar
        // while the list keeps all three cards.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(list, 0).findViewById(R.id.ivDeleteOption).performClick();
        deleteSheet().findViewById(R.id.tvYes).performClick();
        idle();
        System.out.println("offline: " + snackbar() + ", cards: " + rows(list).size());
        assertEquals("No internet connection", snackbar());
        assertEquals(3, rows(list).size());

        // Restoring the network and broadcasting the connectivity change should retry the pending
        // delete. The retry clears the snackbar and removes the first card.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> rows(list).size() == 2);
        System.out.println("back online: " + rows(list) + ", snackbar: " + snackbar());
        assertEquals(null, snackbar());
        assertFalse(rows(list).toString().contains("4111"));
    }

    @Test
    public void offerOnASavedCardIsAppliedRemovedOrRefused() {
        launch("9876543210");
        Fragment screen = openOther("Cards");
        RecyclerView list = cards(screen);
        View root = screen.requireView();
        // Tapping the first card applies its offer and shows the offer bar on this screen, and
        // Remove hides the bar again.
        row(list, 0).performClick();
        await(() -> visible(root.findViewById(R.id.changeOfferOption)));
        System.out.println("offer: " + text(root, R.id.tvOfferTitle) + " - " + text(root, R.id.tvOfferDisc));
        assertEquals("10% off on cards", text(root, R.id.tvOfferTitle));

        root.findViewById(R.id.tvRemoveOfferButton).performClick();
        idle();
        assertFalse(visible(root.findViewById(R.id.changeOfferOption)));

        // With an offer set in InternalConfig that does not cover the second card, tapping that
        // card is expected to show a refusal snackbar that names its bank.
        OfferInfo picked = new OfferInfo();
        picked.setOfferKey("PAYTM50@2");
        InternalConfig.INSTANCE.setUserSelectedOfferInfo(picked);
        row(list, 1).performClick();
        await(() -> snackbar() != null);
        System.out.println("refused: " + snackbar());
        assertEquals("No offer applies to ICICI Bank", snackbar());
    }

    @Test
    public void mealCardsShowTheBalanceFetchedFromTheBackend() {
        launch("9876543210");
        Fragment screen = openOther("Meal Cards");
        RecyclerView list = cards(screen);
        // The meal card's balance is expected to come from a separate fetch, so the row text is
        // awaited until it contains Balance.
        await(() -> rows(list).get(0).contains("Balance"));
        System.out.println("meal cards: " + rows(list) + ", header: " + text(screen.requireView(), R.id.tvAddNewCard));
        assertEquals(List.of("Sodexo | Balance ₹150.00"), rows(list));
        assertEquals("Add new meal card", text(screen.requireView(), R.id.tvAddNewCard));
    }

    @Test
    public void manageControlOfACardsOnlyVaultOpensItsCards() {
        // This vault phone holds only cards. The manage control on the options screen opens those
        // cards directly, with the Manage link still shown and no add-card header.
        launch("9123456780");
        await(() -> visible(activity.findViewById(R.id.ivManageOption)));
        activity.findViewById(R.id.ivManageOption).performClick();
        Fragment manage = shown();
        RecyclerView list = cards(manage);
        System.out.println("manage cards: " + rows(list) + ", title: " + text(manage.requireView(), R.id.tvSavedCardTxt));
        assertTrue(manage instanceof SavedCardsFragment);
        assertEquals(List.of("SBI | 4557 02XX XXXX 0042", "Kotak | 5454 54XX XXXX 5454"), rows(list));
        assertFalse(visible(manage.requireView().findViewById(R.id.rlHeaderAddNewCard)));
        assertTrue(visible(manage.requireView().findViewById(R.id.tvManage)));
    }

    @Test
    public void offerPickedOnTheOffersListReloadsTheCardsScreen() {
        launch("9876543210");
        // Refreshing offer data before opening Cards makes the row open a CardFragment tagged
        // ReplacedFragment instead of the saved list.
        new ViewModelProvider(activity).get(ActivityViewModel.class).refreshOfferData();
        Fragment screen = openOther("Cards");
        System.out.println("cards after the offer: " + screen.getClass().getSimpleName() + " tagged " + screen.getTag());
        assertTrue(screen instanceof CardFragment);
        assertEquals("ReplacedFragment", screen.getTag());
    }

    @Test
    public void addCardOpensTheCardScreen() {
        launch("9876543210");
        Fragment screen = openOther("Cards");
        cards(screen);
        // The add-card header is expected to open a CardFragment tagged ADD CARD.
        screen.requireView().findViewById(R.id.rlHeaderAddNewCard).performClick();
        Fragment card = shown();
        System.out.println("add card opens: " + card.getClass().getSimpleName() + " tagged " + card.getTag());
        assertTrue(card instanceof CardFragment);
        assertEquals("ADD CARD", card.getTag());
    }
}
