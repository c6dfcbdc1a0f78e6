/*
 * Checks the payment-options screen as launched from the checkout start. It covers the quick,
 * recommended and other option lists with their View all toggle, and the Pay Later sheet with its
 * phone verification through to a payment result. It also covers the summaries shown for
 * recurring-mandate and bank-account-restricted payments. Each test launches through CheckoutRun,
 * waits for the list it reads and then asserts row texts. The key/value extras passed after the
 * phone argument switch on the mandate and account summaries.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.ui.hidden.checkout.CheckoutHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Issue 4, job 1: the payment-options screen, from the checkout start. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOptionsScreenTest extends CheckoutRun {

    @Test
    public void showsSavedRecommendedAndOtherOptions() {
        // Registers a UPI app before launch; the expanded quick list is then expected to include a
        // saved UPI handle row.
        CheckoutHost.installUpiApp("com.google.android.apps.nbu.paisa.user", "GPay");
        launch("9876543210");
        RecyclerView quick = activity.findViewById(R.id.rv_quick_options);
        await(() -> quick.getAdapter() != null);
        List<String> collapsed = rows(quick);
        System.out.println("quick options: " + collapsed + ", toggle: " + text(R.id.tvViewAll));
        // Collapsed, the quick list holds two rows. Expanding it gives nine rows and flips the
        // toggle text, and a second click collapses it back to two.
        assertEquals(List.of("Sodexo", "HDFC Bank | 4111 11XX XXXX 1111"), collapsed);
        assertEquals("View all", text(R.id.tvViewAll));

        activity.findViewById(R.id.tvViewAll).performClick();
        idle();
        List<String> expanded = rows(quick);
        System.out.println("expanded: " + expanded + ", toggle: " + text(R.id.tvViewAll));
        assertEquals(9, expanded.size());
        assertTrue(expanded.contains("GooglePay | ramesh@okicici"));
        assertEquals("View less", text(R.id.tvViewAll));
        activity.findViewById(R.id.tvViewAll).performClick();
        idle();
        assertEquals(2, rows(quick).size());

        List<String> recommended = rows(activity.findViewById(R.id.rvrecommendedoptions));
        List<String> other = rows(activity.findViewById(R.id.rv_other_options));
        System.out.println("recommended: " + recommended + "\nother options: " + other
                + "\namount: " + text(R.id.tvCheckoutAmount));
        // The Cards option appears in both the recommended and the other lists, and the amount is
        // expected as plain 500.00 without a currency sign.
        assertEquals(List.of("UPI", "Paytm", "HDFC Bank", "LazyPay", "Cards"), recommended);
        assertEquals(List.of("Cards", "UPI", "Net Banking", "EMI", "Wallets", "Pay Later", "Meal Cards"), other);
        assertEquals("500.00", text(R.id.tvCheckoutAmount));
    }

    @Test
    public void payLaterRowOpensTheBnplSheetWithItsPhoneCheck() throws Exception {
        // Launching with a null phone still lets the Pay Later row open its sheet.
        launch(null);
        RecyclerView other = activity.findViewById(R.id.rv_other_options);
        await(() -> other.getAdapter() != null && other.getAdapter().getItemCount() > 0);
        row(other, rows(other).indexOf("Pay Later")).performClick();
        idle();
        Fragment sheet = shown().getChildFragmentManager().findFragmentByTag("TileBottomSheet");
        View root = sheet.requireView();
        System.out.println("Pay Later sheet: " + text(root, R.id.tvBnplTitle) + ", " + text(root, R.id.tvNumberLabel));
        assertEquals("Registered mobile number", text(root, R.id.tvNumberLabel));
        ((EditText) root.findViewById(R.id.etPhoneAndUPI)).setText("9876543210");
        root.findViewById(R.id.tvVerifyBtn).performClick();
        // The proceed button is awaited rather than clicked straight away, as it is only expected
        // to become enabled after Verify has handled the entered number.
        await(() -> root.findViewById(R.id.btnProceedToPay).isEnabled());
        root.findViewById(R.id.btnProceedToPay).performClick();
        JSONObject result = result();
        System.out.println("paid later: " + result);
        // The bankcode in the returned JSON identifies the pay-later provider, and status reports
        // success.
        assertEquals("LAZYPAY", result.getString("bankcode"));
        assertEquals("success", result.getString("status"));
    }

    @Test
    public void standingInstructionAndTpvShowTheirSummariesWithoutRecommendedTiles() {
        // The extra pairs set a monthly billing cycle and a beneficiary account. These should
        // bring up both summaries and leave neither recommended tiles nor quick options.
        launch(null, "si_billing_cycle", "MONTHLY", "beneficiarydetail", "{\"accountNumber\":\"1234\"}");
        await(() -> visible(activity.findViewById(R.id.rlCheckoutOptions)));
        System.out.println("SI summary: " + text(R.id.tv_si_summary_title) + ", TPV: " + text(R.id.tvTpvInfo)
                + ", recommended tiles: " + rows(activity.findViewById(R.id.rvrecommendedoptions)));
        assertEquals("This payment sets up a recurring mandate", text(R.id.tv_si_summary_title));
        assertTrue(visible(activity.findViewById(R.id.tpv_summary_layout)));
        assertEquals("Pay only from your registered bank account", text(R.id.tvTpvInfo));
        assertTrue(rows(activity.findViewById(R.id.rvrecommendedoptions)).isEmpty());
        assertFalse(visible(activity.findViewById(R.id.rlQuickOptionLayout)));
    }
}
