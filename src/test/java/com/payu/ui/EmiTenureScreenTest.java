package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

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
        assertEquals(List.of("3 months: ₹170.29/month, No cost EMI, You save 10.87",
                "6 months: ₹86.77/month, No cost EMI, You save 20.61",
                "9 months: ₹59.09/month, Interest ₹31.77 (15.0% p.a.)"), plans());
        row(sheet().findViewById(R.id.rvEmiTenures), 2).performClick();
        await(() -> sheet() == null);
        String nine = text(R.id.tvSelectEmiInstallment) + " | " + text(R.id.tvTotalAmountDisplay) + " | "
                + text(R.id.tvEmiInterest) + " | " + text(activity.findViewById(R.id.emiSummaryProcessingFee), R.id.tv_emi_summary_title)
                + " | header " + text(R.id.tvCheckoutAmount);
        System.out.println("9 months: " + nine);
        assertEquals("₹59.09 x 9 months | Total ₹531.77 | Interest ₹31.77 (15.0% p.a.) | Processing fee ₹99.00 + GST | header 616.82", nine);

        pickPlan(0);
        String three = text(R.id.tvSelectEmiInstallment) + " | " + text(R.id.tvTotalAmountDisplay) + " | "
                + text(R.id.tvEmiCashBackText) + " | header " + text(R.id.tvCheckoutAmount) + " | offer " + text(R.id.tvOfferTitle);
        System.out.println("3 months: " + three + ", no cost shown: " + visible(activity.findViewById(R.id.tvNoCostEmi)));
        assertEquals("₹170.29 x 3 months | Total ₹500.00 | You save ₹10.87 with No cost EMI on HDFC Bank | header 489.13"
                + " | offer No cost EMI on HDFC Bank", three);
        assertTrue(visible(activity.findViewById(R.id.tvNoCostEmi)));
        assertFalse(visible(activity.findViewById(R.id.emiSummaryProcessingFee)));
    }
}
