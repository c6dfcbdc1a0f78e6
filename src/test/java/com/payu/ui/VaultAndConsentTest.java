/*
 * Robolectric tests for the saved-options vault panel and the sheets around it: the unlock result
 * with its info sheet, the logout sheet, the rewards consent sheet, and load-and-pay sheets for a
 * meal card and a closed-loop wallet. The sheet helper looks a bottom sheet up by tag, first on
 * the activity's fragment manager and then among the children of the fragment on top, so tests
 * need not know which one hosts it. Each test launches its own checkout and waits on visibility,
 * adapter contents or analytics counts before asserting.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.ui.model.utils.Utils;
import com.payu.ui.viewmodel.ActivityViewModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4, jobs 4 and 5: the vault's info and logout sheets, rewards consent, load and pay. */
@RunWith(RobolectricTestRunner.class)
public class VaultAndConsentTest extends CheckoutRun {

    private View sheet(String tag) {
        // Runs pending main-thread work first, so a sheet just shown or dismissed is reflected in
        // the fragment managers.
        idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (sheet == null) {
            sheet = shown().getChildFragmentManager().findFragmentByTag(tag);
        }
        // A fragment that is found but no longer added counts as gone, which is how a closed sheet
        // reads as null.
        return sheet == null || !sheet.isAdded() ? null : sheet.getView();
    }

    @Test
    public void phoneWithoutVaultShowsNoSavedOptionsAndTheInfoSheet() {
        // No vault phone at launch, plus a host phone whose vault holds nothing.
        launch(null, "phone", "9000000001");
        RecyclerView tiles = activity.findViewById(R.id.rvrecommendedoptions);
        await(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        // Without a vault, row 0 of the tiles is the unlock tile.
        row(tiles, 0).performClick();
        await(() -> visible(activity.findViewById(R.id.llSavedOptionsGlobalVaultResult)));
        System.out.println("unlock result: " + text(R.id.tvUnlockSavedOptionsResult));
        assertEquals("No saved options found for this number", text(R.id.tvUnlockSavedOptionsResult));
        // Besides the text, the activity view model's flag must be true; a ViewModelProvider on
        // the same activity returns the instance the activity already holds.
        assertEquals(Boolean.TRUE, new ViewModelProvider(activity).get(ActivityViewModel.class).getShowGlobalVaultResultText().getValue());

        activity.findViewById(R.id.tvGvUnlockSavedOptionsResultInfo).performClick();
        View info = sheet("globalVaultBottomSheet");
        System.out.println("info sheet: " + text(info, R.id.tvGvSheetText));
        assertEquals("Saved options are kept securely against your mobile number", text(info, R.id.tvGvSheetText));
        info.findViewById(R.id.btnGvClose).performClick();
        // Close dismisses the sheet, so the helper now returns null.
        assertEquals(null, sheet("globalVaultBottomSheet"));
    }

    @Test
    public void logoutSheetDropsTheVault() {
        launch("9876543210");
        await(() -> visible(activity.findViewById(R.id.rlGlobalVaultTitle)));
        System.out.println("vault of " + text(R.id.tvGlobalVaultPhoneNumber));
        activity.findViewById(R.id.ivGvSettings).performClick();
        // A one-element array lets the anonymous observer set a flag the test reads later; a local
        // boolean could not be assigned from inside the inner class.
        boolean[] redrawn = {false};
        RecyclerView other = activity.findViewById(R.id.rv_other_options);
        // Registered before logout, so any full refresh of the other options list after logout
        // sets the flag.
        other.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redrawn[0] = true;
            }
        });
        View logout = sheet("globalVaultBottomSheet");
        System.out.println("logout sheet: " + text(logout, R.id.tvGvSheetText));
        logout.findViewById(R.id.btnGvLogout).performClick();
        // The quick options section hiding marks the logout as done.
        await(() -> !visible(activity.findViewById(R.id.rlQuickOptionLayout)));
        System.out.println("after logout, vault: " + Utils.INSTANCE.getGlobalVaultStoredUserToken(context));
        // After logout, the first element of the stored pair is null.
        assertEquals(null, Utils.INSTANCE.getGlobalVaultStoredUserToken(context).getFirst());
        assertFalse(visible(activity.findViewById(R.id.rlGlobalVaultTitle)));
        assertTrue(redrawn[0]);
    }

    @Test
    public void consentSheetStoresTheConsentAndRefetches() {
        launch("9876543210");
        // The consent sheet opens by itself after launch, under the tag "PaymentOptionFragment",
        // so the test only waits for it.
        await(() -> sheet("PaymentOptionFragment") != null);
        View consent = sheet("PaymentOptionFragment");
        System.out.println("consent sheet: " + text(consent, R.id.tvBnplTitle) + " / " + text(consent, R.id.switchSaveCard)
                + " [" + text(consent, R.id.btnProceedToPay) + "] [" + text(consent, R.id.tvCancel) + "]");
        assertEquals("Unlock your personalised rewards", text(consent, R.id.tvBnplTitle));
        // Proceed stays disabled until the consent box is ticked.
        assertFalse(consent.findViewById(R.id.btnProceedToPay).isEnabled());
        // The analytics event count before consenting; the refetch is taken as done once the count
        // grows past it.
        int fetches = com.payu.ui.model.utils.AnalyticsUtils.INSTANCE.getAnalytics().getEvents().size();
        ((CheckBox) consent.findViewById(R.id.switchSaveCard)).setChecked(true);
        consent.findViewById(R.id.btnProceedToPay).performClick();
        await(() -> com.payu.ui.model.utils.AnalyticsUtils.INSTANCE.getAnalytics().getEvents().size() > fetches);
        System.out.println("stored consent: " + Utils.INSTANCE.getUserConsent(context));
        assertEquals(Boolean.TRUE, Utils.INSTANCE.getUserConsent(context));
    }

    @Test
    public void closedLoopWalletShowsItsOwnBalanceWithoutAMealCard() throws Exception {
        // Launched with a wallet URN and no vault, so the first quick option row is the
        // closed-loop wallet.
        launch(null, "walletUrn", "URN-1001");
        RecyclerView quick = activity.findViewById(R.id.rv_quick_options);
        await(() -> quick.getAdapter() != null);
        row(quick, 0).performClick();
        await(() -> sheet("bottomSheetFragment") != null);
        View load = sheet("bottomSheetFragment");
        System.out.println("wallet load and pay: " + text(load, R.id.tvLoadAndPayBalance) + ", load "
                + ((EditText) load.findViewById(R.id.etLoadAmount)).getText());
        assertEquals("StoreWallet balance: ₹420.00", text(load, R.id.tvLoadAndPayBalance));
        // The load field is prefilled with the shortfall: a balance of 420.00 plus 80.00 loaded
        // makes 500.00, the same total as 150.00 plus 350.00 in the meal card test below.
        assertEquals("80.00", ((EditText) load.findViewById(R.id.etLoadAmount)).getText().toString());
        load.findViewById(R.id.btnLoadAndPay).performClick();
        // Waits for the activity to finish, then reads the raw response extra as a string instead
        // of parsing it.
        await(activity::isFinishing);
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("payu_response").contains("\"status\":\"success\""));
    }

    @Test
    public void mealCardLoadAndPayPassesTheAmountOn() throws Exception {
        launch("9876543210");
        RecyclerView quick = activity.findViewById(R.id.rv_quick_options);
        await(() -> quick.getAdapter() != null);
        row(quick, 0).performClick();
        await(() -> sheet("bottomSheetFragment") != null);
        View load = sheet("bottomSheetFragment");
        System.out.println("load and pay: " + text(load, R.id.tvLoadAndPayBalance) + ", load "
                + ((EditText) load.findViewById(R.id.etLoadAmount)).getText());
        assertEquals("Sodexo balance: ₹150.00", text(load, R.id.tvLoadAndPayBalance));
        assertEquals("350.00", ((EditText) load.findViewById(R.id.etLoadAmount)).getText().toString());
        load.findViewById(R.id.btnLoadAndPay).performClick();
        JSONObject result = result();
        System.out.println("result: " + result);
        // loadAmount comes back as "350.0", the double's string form, not the two-decimal text
        // shown in the field.
        assertEquals("350.0", result.getString("loadAmount"));
        assertTrue(result.getString("status").equals("success"));
    }
}
