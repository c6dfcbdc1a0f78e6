/*
 * Exercises the EMI tenure form that openEmi() opens for several banks. It covers which inputs
 * each bank's form shows, the plan sheet's rows, and the figures and header amount after a plan is
 * picked. It also covers the mobile and PAN gate of a cardless option, the save-card prompt for a
 * user with saved options, and how an applied or mismatched offer is reported. Payment tests end
 * by reading the result the activity returns and checking its bank code, offer key and other
 * fields.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.payu.base.models.InternalConfig;
import com.payu.base.models.OfferInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 6: the EMI tenure form, opened for an EMI bank picked from the checkout's EMI list. */
@RunWith(RobolectricTestRunner.class)
public class EmiTenureScreenTest extends CardEmiRun {

    private String fields() {
        // Lists the inputs visible on screen in the fixed order of ids, after the footer's name.
        // isShown() also needs every parent to be visible, so a field inside a hidden section is
        // left out; a form showing only mobile and PAN ends in ": mobile, PAN".
        List<String> shown = new ArrayList<>();
        int[] ids = {R.id.et_add_card, R.id.et_bajaj_card_no, R.id.etExpiry, R.id.etCvv, R.id.etMobile, R.id.etPan};
        String[] names = {"card number", "EMI card number", "expiry", "CVV", "mobile", "PAN"};
        for (int i = 0; i < ids.length; i++) {
            View field = activity.findViewById(ids[i]);
            if (field != null && field.isShown()) {
                shown.add(names[i]);
            }
        }
        return text(R.id.tvFooterEmiName) + ": " + String.join(", ", shown);
    }

    @Test
    public void eachBankOpensTheFormOfItsPaymentState() {
        launch(null);
        List<String> forms = new ArrayList<>();
        // The five banks are opened one after another on the same activity, so each form has to
        // replace the previous one's fields for the list to match.
        for (String bank : new String[] {"HDFC", "KOTAK", "ICICI", "ZESTMON", "BAJFIN"}) {
            openEmi(bank);
            forms.add(fields());
        }
        System.out.println("EMI forms:\n  " + String.join("\n  ", forms));
        assertEquals(List.of(
                "HDFC Bank EMI: card number, expiry, CVV",
                "Kotak Bank EMI: card number, mobile",
                "ICICI Bank EMI: card number, expiry, CVV, mobile",
                "ZestMoney EMI: mobile, PAN",
                "Bajaj Finserv EMI: EMI card number"), forms);
        // No plan has been picked after the last form opens, so the plan row shows its placeholder
        // and pay stays disabled.
        assertEquals("Select an EMI plan", text(R.id.tvSelectEmiInstallment));
        assertFalse(payEnabled());
    }

    @Test
    public void pickedPlanShowsItsFiguresAndChargesTheHeader() {
        launch(null);
        openEmi("HDFC");
        activity.findViewById(R.id.rlEmiInstallment).performClick();
        await(() -> sheet() != null);
        System.out.println("plans: " + plans());
        // The first two plans are no cost and show what the user saves. The 9-month plan shows its
        // interest and rate instead.
        assertEquals(List.of("3 months: ₹170.29/month, No cost EMI, You save 10.87",
                "6 months: ₹86.77/month, No cost EMI, You save 20.61",
                "9 months: ₹59.09/month, Interest ₹31.77 (15.0% p.a.)"), plans());
        row(sheet().findViewById(R.id.rvEmiTenures), 2).performClick();
        await(() -> sheet() == null);
        String nine = text(R.id.tvSelectEmiInstallment) + " | " + text(R.id.tvTotalAmountDisplay) + " | "
                + text(R.id.tvEmiInterest) + " | " + text(activity.findViewById(R.id.emiSummaryProcessingFee), R.id.tv_emi_summary_title)
                + " | header " + text(R.id.tvCheckoutAmount);
        System.out.println("9 months: " + nine);
        // The total is 500.00 + 31.77 interest = 531.77. The header shows 616.82, which is 116.82
        // above the amount, and a processing fee row appears.
        assertEquals("₹59.09 x 9 months | Total ₹531.77 | Interest ₹31.77 (15.0% p.a.) | Processing fee ₹99.00 + GST | header 616.82", nine);

        pickPlan(0);
        String three = text(R.id.tvSelectEmiInstallment) + " | " + text(R.id.tvTotalAmountDisplay) + " | "
                + text(R.id.tvEmiCashBackText) + " | header " + text(R.id.tvCheckoutAmount) + " | offer " + text(R.id.tvOfferTitle);
        System.out.println("3 months: " + three + ", no cost shown: " + visible(activity.findViewById(R.id.tvNoCostEmi)));
        // 3 x 170.29 = 510.87, which is 500.00 plus the 10.87 saved. So the total is 500.00 and
        // the header drops to 500.00 - 10.87 = 489.13, and the processing fee row hides for this
        // plan.
        assertEquals("₹170.29 x 3 months | Total ₹500.00 | You save ₹10.87 with No cost EMI on HDFC Bank | header 489.13"
                + " | offer No cost EMI on HDFC Bank", three);
        assertTrue(visible(activity.findViewById(R.id.tvNoCostEmi)));
        assertFalse(visible(activity.findViewById(R.id.emiSummaryProcessingFee)));
    }

    @Test
    public void mobileAndPanOpenThePlansOfACardlessEmi() throws Exception {
        launch(null);
        openEmi("ZESTMON");
        String locked = text(R.id.tvSelectInstallment);
        // The backend refuses the first number. It is cleared and replaced with one the backend
        // accepts, which unlocks the plan row.
        type(R.id.etMobile, "9123456789");
        await(() -> visible(activity.findViewById(R.id.tvInstallmentEligibility)));
        String refused = text(R.id.tvInstallmentEligibility);
        clear(R.id.etMobile);
        type(R.id.etMobile, "9988776655");
        await(() -> text(R.id.tvInstallmentEligibility).startsWith("You can"));
        type(R.id.etPan, "ABCDE12345");
        String panError = text(R.id.tvErrorPan);
        System.out.println("plan row: " + locked + " -> " + text(R.id.tvSelectInstallment) + "; 9123456789: " + refused
                + "; 9988776655: " + text(R.id.tvInstallmentEligibility) + "; PAN ABCDE12345: " + panError);
        assertEquals("Fill in your details to see the EMI plans", locked);
        assertEquals("Mobile number 9123456789 is not eligible for EMI", refused);
        assertEquals("You can pay with ZestMoney EMI", text(R.id.tvInstallmentEligibility));
        assertEquals("EMI plan", text(R.id.tvSelectInstallment));
        assertEquals("Enter a valid PAN", panError);

        clear(R.id.etPan);
        // Lowercase input passes validation and reaches the result upper-cased as ABCDE1234F.
        type(R.id.etPan, "abcde1234f");
        pickPlan(1);
        System.out.println("PAN error shown: " + visible(activity.findViewById(R.id.tvErrorPan)) + ", pay enabled: " + payEnabled());
        assertFalse(visible(activity.findViewById(R.id.tvErrorPan)));
        assertTrue(payEnabled());
        tapPay();
        JSONObject result = result();
        System.out.println("payment: " + result);
        assertEquals("ZESTMON6", result.getString("bankcode"));
        assertEquals("ABCDE1234F", result.getString("pan"));
        assertEquals("9988776655", result.getString("phone"));
    }

    /** Fills the HDFC card form, picks the 6-month plan and taps pay. */
    private void payWithPlan() {
        openEmi("HDFC");
        type(R.id.et_add_card, "4111111111111111");
        type(R.id.etExpiry, "1249");
        type(R.id.etCvv, "123");
        // Index 1 is the 6-month plan, which the plan list shows as no cost, so the payment
        // carries an offer key.
        pickPlan(1);
        tapPay();
    }

    @Test
    public void payWithAnUntickedSaveRowAsksFirstThenPaysWithThePlan() throws Exception {
        launch("9876543210");
        payWithPlan();
        // With a vault phone, the pay tap opens a prompt to save the card instead of paying, so
        // the activity is still running at this point.
        View nudge = sheet();
        System.out.println("nudge: " + text(nudge, R.id.btnSaveCardNudgePayNow) + " / " + text(nudge, R.id.tvContinueWithoutSaving));
        assertEquals("Save card and pay", text(nudge, R.id.btnSaveCardNudgePayNow));
        assertFalse(activity.isFinishing());

        nudge.findViewById(R.id.tvContinueWithoutSaving).performClick();
        JSONObject result = result();
        System.out.println("payment: " + result);
        assertTrue(paid());
        assertEquals("EMI", result.getString("pg"));
        assertEquals("EMIHDFC6", result.getString("bankcode"));
        assertEquals("4111111111111111", result.getString("ccnum"));
        // The offer key comes from the no-cost plan. Continuing without saving leaves store_card
        // out of the request.
        assertEquals("HDFCNOCOST@7", result.getString("offer_key"));
        assertFalse(result.has("store_card"));
    }

    @Test
    public void saveAndPayFromTheNudgeSavesTheCard() throws Exception {
        launch("9876543210");
        payWithPlan();
        sheet().findViewById(R.id.btnSaveCardNudgePayNow).performClick();
        JSONObject result = result();
        System.out.println("payment: " + result);
        // Saving from the prompt sends store_card as "1", along with the same plan's bank code.
        assertEquals("1", result.getString("store_card"));
        assertEquals("EMIHDFC6", result.getString("bankcode"));
    }

    @Test
    public void appliedOfferShowsAndRemovingItAsksForThePlanAgain() {
        launch(null);
        openEmi("HDFC");
        Dialog offerDialog = null;
        // The last shown dialog that holds tvBestOffer wins. If none is found, offerDialog stays
        // null and the next line throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            offerDialog = dialog.findViewById(R.id.tvBestOffer) != null ? dialog : offerDialog;
        }
        System.out.println("offer dialog: " + text(offerDialog.findViewById(R.id.tvBestOffer), R.id.tvBestOffer)
                + ", showing: " + offerDialog.isShowing());
        assertTrue(offerDialog.isShowing());
        // The no-cost 3-month plan applies the offer. Removing the offer then clears the plan,
        // which is why the sheet is reopened.
        pickPlan(0);
        activity.findViewById(R.id.tvRemoveOfferButton).performClick();
        await(() -> snackbar() != null);
        activity.findViewById(R.id.rlEmiInstallment).performClick();
        await(() -> sheet() != null);
        System.out.println("after removing: " + snackbar() + "; plan row: " + text(R.id.tvSelectEmiInstallment)
                + "; header " + text(R.id.tvCheckoutAmount) + "; plans: " + plans());
        assertEquals("The offer on your plan changed: choose your EMI plan again", snackbar());
        assertEquals("Select an EMI plan", text(R.id.tvSelectEmiInstallment));
        assertEquals("500.00", text(R.id.tvCheckoutAmount));
        // Without the offer, the same 3-month plan shows its 10.87 as interest at 13.0% p.a.
        // instead of as a saving.
        assertEquals("3 months: ₹170.29/month, Interest ₹10.87 (13.0% p.a.)", plans().get(0));
        // Removing the offer also clears the selection held in InternalConfig, not just what the
        // screen shows.
        assertNull(InternalConfig.INSTANCE.getSelectedOfferInfo());
    }

    @Test
    public void offerPickedForAnotherModeShowsWhyItDoesNotApply() {
        OfferInfo picked = new OfferInfo();
        picked.setOfferKey("CARD10@1");
        // Set after startBackend() cleared the user's pick and before launch(), so the checkout
        // starts with an offer already chosen.
        InternalConfig.INSTANCE.setUserSelectedOfferInfo(picked);
        launch(null);
        // Each message as it shows: the offer check's and the EMI figures' answers come in either order.
        List<String> messages = new ArrayList<>();
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only direct children of the content view are seen. Each snackbar's text is kept,
                // since snackbar() shows only the latest and one message can replace another.
                if (child.getId() == R.id.payu_snackbar) messages.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        openEmi("HDFC");
        // The test passes once this message has been added at any point, whatever showed before or
        // after it.
        await(() -> messages.contains("Offer CARD10@1 is not applicable on HDFC Bank EMI"));
        System.out.println("messages: " + messages);
    }
}
