package com.payu.checkoutpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.payu.base.models.CardOption;
import com.payu.base.models.PaymentMode;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.SavedCardOption;
import com.payu.base.models.UPIOption;
import com.payu.checkoutpro.reConverter.PaymentModeConverter;
import com.payu.checkoutpro.utils.CheckoutProStore;
import com.payu.india.Model.QuickPay.QuickPaySavedOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentModeConverterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private List<PaymentMode> modes;

    @Before
    public void convertTheSavedOptions() throws Exception {
        CheckoutProStore.paymentOptionsMap.clear(); // the store outlives each test's application
        // These statics are set again for the same reason, so values from earlier tests do not
        // carry over.
        CheckoutProStore.flowBlocked = false;
        CheckoutProStore.sodexoIdentifier = "meal-card-1";
        PaymentOptionsData data = new PaymentOptionsData();
        data.fillStore();
        installApp("com.example.gpay", "GPay", true);
        installApp("com.example.bhim", "BHIM", false);
        modes = PaymentModeConverter.INSTANCE.toPaymentModes(context, data.savedOptions);
    }

    private void installApp(String packageName, String label, boolean answersUpiPay) {
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.name = label;
        app.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(app);
        if (answersUpiPay) {
            ComponentName pay = new ComponentName(packageName, packageName + ".Pay");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("upi");
            filter.addDataAuthority("pay", null);
            packageManager.addActivityIfNotPresent(pay);
            packageManager.addIntentFilterForActivity(pay, filter);
        }
    }

    private List<String> shown(String format) {
        List<String> lines = new ArrayList<>();
        for (PaymentMode mode : modes) {
            for (PaymentOption option : mode.getOptionDetail()) {
                // Cards contribute their card number, UPI options their VPA and package name, and
                // every other option an empty string.
                String extra = option instanceof CardOption ? ((CardOption) option).getCardNumber()
                        : option instanceof UPIOption ? ((UPIOption) option).getVpa() + " " + ((UPIOption) option).getPackageName() : "";
                // Arguments are indexed 1 to 7: mode type, payment type, bank, extra, up or down,
                // charge and GST; a format such as %3$s %6$s picks bank and charge.
                lines.add(String.format(format, mode.getType(), option.getPaymentType(), option.getBankName(), extra,
                        option.isBankDown() ? "down" : "up", option.getAdditionalCharge(), option.getGstPercentageValue()));
            }
        }
        return lines;
    }

    @Test
    public void savedOptionsBecomeTheModesTheUserCanPayWith() {
        for (String line : shown("%s / %s: %s %s, %s, charge %s, GST %s%%")) System.out.println(line);
        // The expected order is meal card, cards, net banking, wallet, BNPL, then UPI collect and
        // UPI intent. The intent option has an empty VPA, hence the double space, and the collect
        // option has a null package name.
        assertEquals(List.of(
                "SODEXO / SODEXO: Sodexo ",
                "CARD / CARD: HDFC Bank 411111XXXXXX1111",
                "CARD / CARD: SBI 608001XXXXXX0001",
                "NB / NB: HDFC Bank ",
                "NB / NB: ICICI Bank ",
                "WALLET / WALLET: Amazon Pay ",
                "BNPL / BNPL: LazyPay ",
                "UPI / UPI: MyBank user@mybank null",
                "UPI / UPI_INTENT: GooglePay  com.example.gpay"), shown("%s / %s: %s %s"));
    }

    @Test
    public void eachOptionGetsTheChargeAndTaxOfItsType() {
        // Charge and GST follow each option's type or bank in the fixture; for example, both
        // net-banking banks carry GST 18.0 but charges of 10.0 and 12.0.
        assertEquals(List.of(
                "Sodexo 4.0 3.0", "HDFC Bank 2.0 18.0", "SBI 0.0 12.0", "HDFC Bank 10.0 18.0", "ICICI Bank 12.0 18.0",
                "Amazon Pay 1.0 6.0", "LazyPay 3.0 9.0", "MyBank 1.5 5.0", "GooglePay 1.5 5.0"),
                shown("%3$s %6$s %7$s"));
    }

    @Test
    public void anOptionWhosePgIsNotUpShowsAsDown() {
        assertEquals(List.of(
                "Sodexo up", "HDFC Bank up", "SBI down", "HDFC Bank up", "ICICI Bank down",
                "Amazon Pay up", "LazyPay down", "MyBank up", "GooglePay up"),
                shown("%3$s %5$s"));
    }

    @Test
    public void savedCardWhoseTitleHoldsNoNumberIsStillListed() {
        // A tokenised credit card whose title is a bank name rather than a number still becomes a
        // SavedCardOption at the end of the modes, with its pg details as the card token.
        QuickPaySavedOption card = new QuickPaySavedOption();
        card.setPaymentType("cc");
        card.setIbiboCode("MAST");
        card.setPgTitle("Kotak Bank");
        card.setPgDetails("tok_cc_5123");
        card.setTokenTxn(true);
        modes = PaymentModeConverter.INSTANCE.toPaymentModes(context, List.of(card));
        PaymentMode last = modes.get(modes.size() - 1);
        assertEquals("tok_cc_5123", ((SavedCardOption) last.getOptionDetail().get(0)).getCardToken());
    }
}
