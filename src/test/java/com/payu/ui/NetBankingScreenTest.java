package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Issue 7, jobs 1, 2 and 4: the bank lists (net banking, EMI), from the checkout start. */
@RunWith(RobolectricTestRunner.class)
public class NetBankingScreenTest extends BankListRun {

    @Test
    public void netBankingListPicksABankWithItsChargeAndPays() throws Exception {
        launch(null);
        openOption("Net Banking");
        List<String> rows = listRows();
        System.out.println("net banking list:\n  " + String.join("\n  ", rows));
        assertEquals(List.of(
                "State Bank of India | HDFC Bank | ICICI Bank | Axis Bank | Currently down",
                "[Search for your bank]", "All banks", "Kotak Mahindra Bank",
                "Punjab National Bank | Currently down", "Yes Bank"), rows);

        listRow("Yes Bank").performClick();
        await(() -> snackbar() != null);
        System.out.println("Yes Bank picked: amount " + text(R.id.tvCheckoutAmount) + ", row: "
                + listRows().get(5) + ", offer: " + snackbar());
        assertEquals("505.90", text(R.id.tvCheckoutAmount));
        assertEquals("Yes Bank | Pay now", listRows().get(5));

        listRow("Yes Bank").findViewById(R.id.btnNbPay).performClick();
        await(activity::isFinishing);
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("payu_response"));
        System.out.println("result: " + result);
        assertEquals("YESB", result.getString("bankcode"));
        assertEquals("nb", result.getString("pg"));
    }

    @Test
    public void searchFiltersTheBanks() {
        launch(null);
        openOption("Net Banking");
        EditText search = (EditText) listRow("[Search").findViewById(R.id.search_src_text);
        search.setText("KOT");
        System.out.println("\"KOT\": " + listRows());
        assertEquals(List.of("State Bank of India | HDFC Bank | ICICI Bank | Axis Bank | Currently down",
                "[Search for your bank]", "All banks", "Kotak Mahindra Bank"), listRows());
        search.setText("zz");
        System.out.println("\"zz\": " + listRows());
        assertEquals(2, listRows().size());
        search.setText("");
        assertEquals(6, listRows().size());
    }
}
