/*
 * Robolectric tests that reach the saved options screen through the manage icon on the payment
 * options, then check what it lists and how deleting an entry works. Both tests launch with a
 * phone number and go through openSavedOptions, which returns the list only once an adapter is
 * attached. The delete test then drives the confirmation sheet and goes back to the payment
 * options to read the vault there.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.ui.view.fragments.SavedOptionsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Issue 5, jobs 7-8: the saved options screen, opened from the payment options' manage icon. */
@RunWith(RobolectricTestRunner.class)
public class SavedOptionsTest extends CheckoutRun {

    private RecyclerView openSavedOptions() {
        // Waits until the manage icon is visible before clicking it, so the click lands on a
        // laid-out view rather than on nothing.
        await(() -> visible(activity.findViewById(R.id.ivManageOption)));
        activity.findViewById(R.id.ivManageOption).performClick();
        Fragment screen = shown();
        // The fragment on top after the click must be the saved options screen; any other screen
        // fails the test here.
        assertTrue(screen instanceof SavedOptionsFragment);
        RecyclerView list = screen.requireView().findViewById(R.id.rcvSavedOptions);
        // Returns only once an adapter is attached, so callers can read rows from it straight
        // away.
        await(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void listsTheVaultWithoutMealCardsOrClosedLoopWallets() {
        launch("9876543210");
        List<String> options = rows(openSavedOptions());
        System.out.println("saved options: " + options);
        // Lists are compared element by element, so a reordered vault fails just as an extra or
        // missing entry does.
        assertEquals(List.of("HDFC Bank | 4111 11XX XXXX 1111", "ICICI Bank | 5123 45XX XXXX 2346",
                "Axis Bank | 3782 82XXXX X0005", "HDFC Bank", "BHIM | ramesh@okaxis", "Paytm",
                "LazyPay | 9876543210"), options);
    }

    @Test
    public void deleteFillsTheSheetByTypeAndRemovesTheOption() {
        launch("9876543210");
        RecyclerView list = openSavedOptions();
        // Row 4 is the fifth of the seven entries asserted above, the UPI id, so the sheet checked
        // next is the UPI form of the delete sheet.
        row(list, 4).findViewById(R.id.ivDeleteOption).performClick();
        idle();
        // idle() runs first because requireView throws if the sheet found by this tag has no view
        // yet.
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("savedCardBottomSheet").requireView();
        System.out.println("UPI sheet: " + text(sheet, R.id.tvBankName) + " / " + text(sheet, R.id.tvCardNumber));
        assertEquals("BHIM", text(sheet, R.id.tvBankName));
        assertEquals("ramesh@okaxis", text(sheet, R.id.tvCardNumber));

        sheet.findViewById(R.id.tvYes).performClick();
        // Seven entries less the deleted one gives six; waiting for that count lets the removal
        // finish before the list is read.
        await(() -> rows(list).size() == 6);
        System.out.println("after delete: " + rows(list));
        assertFalse(rows(list).contains("BHIM | ramesh@okaxis"));
        RecyclerView quick = activity.findViewById(R.id.rv_quick_options);
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.tvViewAll).performClick();
        // After View all, the quick options list is waited on until it holds seven rows; its
        // contents are only printed, not asserted.
        await(() -> rows(activity.findViewById(R.id.rv_quick_options)).size() == 7);
        System.out.println("vault on the payment options: " + rows(activity.findViewById(R.id.rv_quick_options)));
    }
}
