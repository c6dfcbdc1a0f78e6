/*
 * Drives the bank lists from the checkout start through openOption(). It covers the net-banking
 * list with its top-banks row, search row and down banks, and the EMI groups that lead to a tenure
 * form. It also covers offers validated and removed for a picked bank, item-level offers from SKU
 * details, and rows added by registered accounts and a currency choice. Each test reads the list
 * through listRows() and taps rows through listRow(). It then compares the header amount,
 * snackbars, sheets and the returned result.
 */
package com.payu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.payu.base.models.InternalConfig;
import com.payu.ui.view.fragments.EmiTenureFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        // The first row gathers the top banks, with the fourth one marked down. Then come the
        // search row, an "All banks" header and the remaining banks, one of which is down.
        assertEquals(List.of(
                "State Bank of India | HDFC Bank | ICICI Bank | Axis Bank | Currently down",
                "[Search for your bank]", "All banks", "Kotak Mahindra Bank",
                "Punjab National Bank | Currently down", "Yes Bank"), rows);

        listRow("Yes Bank").performClick();
        await(() -> snackbar() != null);
        System.out.println("Yes Bank picked: amount " + text(R.id.tvCheckoutAmount) + ", row: "
                + listRows().get(5) + ", offer: " + snackbar());
        // Picking this bank adds its 5.90 charge, so 500.00 + 5.90 = 505.90, and its row gains a
        // Pay now detail.
        assertEquals("505.90", text(R.id.tvCheckoutAmount));
        assertEquals("Yes Bank | Pay now", listRows().get(5));

        // A second tap on the picked row unpicks it and removes the charge. The third tap picks it
        // again so its row shows the pay button used below.
        listRow("Yes Bank").performClick();
        idle();
        System.out.println("Yes Bank unpicked: amount " + text(R.id.tvCheckoutAmount) + ", row: " + listRows().get(5));
        assertEquals("500.00", text(R.id.tvCheckoutAmount));
        assertEquals("Yes Bank", listRows().get(5));
        listRow("Yes Bank").performClick();
        idle();

        listRow("Yes Bank").findViewById(R.id.btnNbPay).performClick();
        JSONObject result = result();
        System.out.println("result: " + result);
        assertEquals("YESB", result.getString("bankcode"));
        assertEquals("nb", result.getString("pg"));
    }

    @Test
    public void searchFiltersTheBanks() {
        launch(null);
        openOption("Net Banking");
        // Text set on this bound copy of the search row still reaches the list's filter, as the
        // rows read back show.
        EditText search = (EditText) listRow("[Search").findViewById(R.id.search_src_text);
        search.setText("KOT");
        System.out.println("\"KOT\": " + listRows());
        assertEquals(List.of("State Bank of India | HDFC Bank | ICICI Bank | Axis Bank | Currently down",
                "[Search for your bank]", "All banks", "Kotak Mahindra Bank"), listRows());
        search.setText("zz");
        System.out.println("\"zz\": " + listRows());
        // With no match only two rows remain, and clearing the text brings back all six.
        assertEquals(2, listRows().size());
        search.setText("");
        assertEquals(6, listRows().size());
    }

    @Test
    public void downBanksOpenTheBankDownSheetAndATopBankItsSheet() throws Exception {
        launch(null);
        openOption("Net Banking");
        listRow("Punjab National Bank").performClick();
        idle();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BankDownSheet");
        // The sheet is found by its tag in the activity's fragment manager. Its message is the
        // first child of its root view.
        String message = ((TextView) ((ViewGroup) sheet.getView()).getChildAt(0)).getText().toString();
        System.out.println("down bank tapped: sheet says \"" + message + "\", amount " + text(R.id.tvCheckoutAmount));
        assertEquals("This bank is facing issues right now", message);
        assertEquals("500.00", text(R.id.tvCheckoutAmount));
        assertEquals("Punjab National Bank | Currently down", listRows().get(4));

        ViewGroup topBanks = (ViewGroup) listRow("State Bank of India").findViewById(R.id.llTopBanks);
        // Child 3 is the top bank marked down in the first row's text. Tapping it gives a snackbar
        // and no sheet, unlike child 0.
        topBanks.getChildAt(3).performClick();
        idle();
        System.out.println("down top bank tapped: " + snackbar());
        assertEquals("This bank is facing issues right now", snackbar());
        // Top-bank sheets are added to the shown fragment's child manager, so null there means
        // none opened.
        assertEquals(null, shown().getChildFragmentManager().findFragmentByTag("TopBankSheet"));

        topBanks.getChildAt(0).performClick();
        idle();
        DialogFragment topBank = (DialogFragment) shown().getChildFragmentManager().findFragmentByTag("TopBankSheet");
        System.out.println("top bank tapped: sheet \"" + text(topBank.getView(), R.id.tvBnplTitle) + "\", amount "
                + text(R.id.tvCheckoutAmount));
        assertEquals("State Bank of India", text(topBank.getView(), R.id.tvBnplTitle));
        // Paying from the sheet sends the first top bank's code.
        topBank.getView().findViewById(R.id.btnProceedToPay).performClick();
        JSONObject result = result();
        System.out.println("paid from the sheet: " + result.getString("bankcode"));
        assertEquals("SBIB", result.getString("bankcode"));
    }

    @Test
    public void emiGroupOpensItsBanksAndABankOpensItsTenureForm() throws Exception {
        launch(null);
        openOption("EMI");
        List<String> groups = listRows();
        System.out.println("EMI list: " + groups);
        // containsAll leaves room for rows other than these five groups.
        assertTrue(groups.containsAll(List.of("All EMI options", "Credit Card EMI", "Debit Card EMI", "Cardless EMI", "EMI Card")));

        listRow("Cardless EMI").performClick();
        idle();
        // The group's banks come from a backend answer, so idle() alone may not show them.
        await(() -> listRows().contains("ZestMoney"));
        System.out.println("Cardless EMI opens: " + listRows());
        // Inside a group, the list holds a back row to all EMI options and that group's single
        // provider.
        assertEquals(List.of("All EMI options", "ZestMoney"), listRows());

        listRow("ZestMoney").performClick();
        await(() -> shown() instanceof EmiTenureFragment);
        System.out.println("ZestMoney opens: " + shown().getClass().getSimpleName());
    }

    @Test
    public void offerOnThePickedBankIsValidatedRemovedAndRepriced() {
        launch(null);
        openOption("Net Banking");
        listRow("Kotak Mahindra Bank").performClick();
        // The offer row appears at the top only once the offer check answers, so the test waits
        // for it.
        await(() -> listRows().get(0).startsWith("5% off"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.tvBestOffer)).getText() + ", "
                + ((TextView) dialog.findViewById(R.id.tvBestOfferDiscount)).getText() + ", "
                + ((TextView) dialog.findViewById(R.id.tvDiscountedAmt)).getText();
        System.out.println("Kotak picked: dialog \"" + shown + "\", offer row \"" + listRows().get(0)
                + "\", amount " + text(R.id.tvCheckoutAmount));
        assertTrue(dialog.isShowing());
        // The offer is 5% off: 5% of 500.00 is 25.00, so the header shows 475.00.
        assertEquals("You save 25.00", ((TextView) dialog.findViewById(R.id.tvBestOfferDiscount)).getText().toString());
        assertEquals("5% off with Kotak net banking | Up to 50 off on Kotak Mahindra Bank | Remove", listRows().get(0));
        assertEquals("475.00", text(R.id.tvCheckoutAmount));

        listRow("5% off").findViewById(R.id.tvRemoveOfferButton).performClick();
        idle();
        System.out.println("offer removed: amount " + text(R.id.tvCheckoutAmount) + ", first row " + listRows().get(0));
        assertEquals("500.00", text(R.id.tvCheckoutAmount));
        assertFalse(listRows().get(0).startsWith("5% off"));

        listRow("Yes Bank").performClick();
        await(() -> snackbar() != null);
        System.out.println("Yes Bank picked: " + snackbar() + ", amount " + text(R.id.tvCheckoutAmount));
        // This bank has no offer, so the message names its code, and its 5.90 charge still
        // applies.
        assertEquals("No offer applies to YESB", snackbar());
        assertEquals("505.90", text(R.id.tvCheckoutAmount));

        // Picked and removed again: the offer bar comes and goes each time.
        listRow("Kotak Mahindra Bank").performClick();
        await(() -> listRows().get(0).startsWith("5% off"));
        listRow("5% off").findViewById(R.id.tvRemoveOfferButton).performClick();
        idle();
        System.out.println("offer removed again: first row " + listRows().get(0));
        // After the second removal the top-banks row is first again, so no offer row is left
        // behind.
        assertEquals("State Bank of India | HDFC Bank | ICICI Bank | Axis Bank | Currently down", listRows().get(0));
    }

    @Test
    public void aBankPickedAndDroppedTwiceLeavesEachSectionOnce() {
        // With USD as currency the list also carries a currency row. The loop checks that two
        // pick-and-drop cycles leave the rows exactly as they started, with no section added
        // twice.
        launch(null, "currency", "USD");
        openOption("Net Banking");
        List<String> rows = listRows();
        for (int i = 0; i < 2; i++) {
            listRow("Kotak Mahindra Bank").performClick();
            await(() -> listRows().get(0).startsWith("5% off"));
            listRow("Kotak Mahindra Bank").performClick();
            idle();
        }
        System.out.println("Kotak picked and dropped twice:\n  " + String.join("\n  ", listRows()));
        assertEquals(rows, listRows());
    }

    @Test
    public void skuOfferDetailsOpenTheOffersListOfItsItems() {
        // Two items carry the same offer key, so the offers list shows that offer once per item.
        launch(null, "skuDetails", "[{\"quantity\":1,\"skuAmount\":\"400.00\",\"skuId\":\"SKU-7\",\"skuName\":\"Running shoes\",\"offerKeys\":[\"PAYTM50@2\"]},"
                + "{\"quantity\":2,\"skuAmount\":\"50.00\",\"skuId\":\"SKU-9\",\"skuName\":\"Socks\",\"offerKeys\":[\"PAYTM50@2\"]}]");
        openOption("Wallets");
        listRow("Paytm").performClick();
        await(() -> listRows().get(0).startsWith("50 cashback"));
        listRow("50 cashback").findViewById(R.id.tvOfferDetails).performClick();
        // The offer details open a fragment tagged OffersList in the checkout container.
        await(() -> "OffersList".equals(shown().getTag()));
        System.out.println("offers list: " + listRows());
        assertEquals(List.of("50 cashback on Paytm | Running shoes", "50 cashback on Paytm | Socks"), listRows());
        // No idle is needed here: the click sets the picked item's SKU in InternalConfig at once,
        // and the freshly bound row shows "Offer".
        listRow("50 cashback on Paytm | Socks").performClick();
        System.out.println("picked: " + listRows());
        assertEquals("SKU-9", InternalConfig.INSTANCE.getUserSelectedOfferInfo().getSku().getSkuId());
        assertEquals("50 cashback on Paytm | Socks | Offer", listRows().get(1));
    }

    @Test
    public void registeredAccountsAndTheCurrencyChoiceShowAboveTheBanks() {
        // Account numbers and IFSC codes are pipe-separated and paired by position, giving the two
        // accounts shown in the first row.
        launch(null, "currency", "USD",
                "beneficiarydetail", "{\"accountNumber\":\"50100012341234|00051234\",\"ifscCode\":\"HDFC0000123|ICIC0000051\"}");
        openOption("Net Banking");
        List<String> rows = listRows();
        System.out.println("net banking with registered accounts, priced in USD:\n  " + String.join("\n  ", rows));
        assertEquals("A/c 50100012341234, IFSC HDFC0000123 | A/c 00051234, IFSC ICIC0000051", rows.get(0));
        assertEquals("Choose currency to pay | Equivalent to ₹500.00", rows.get(1));
        assertEquals("All banks", rows.get(2));
        assertTrue(rows.contains("Bank of Baroda"));
        // The list is longer than the six rows of the default case and includes a bank absent from
        // it. The accounts and currency rows sit above All banks.
        assertEquals(11, rows.size());
    }
}
