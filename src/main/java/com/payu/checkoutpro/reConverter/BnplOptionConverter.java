/*
 * Builds a BNPL payment option from a quick-pay saved option, but only when the store's BNPL map
 * holds a BnplOption under the same ibibo code. The stored entry is only type-checked; the new
 * option is filled from the saved option and then given tax and charges by PaymentModeConverter.
 * The result holds zero or one option.
 */
package com.payu.checkoutpro.reConverter;

import com.payu.base.models.BnplOption;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentType;
import com.payu.checkoutpro.utils.CheckoutProStore;
import com.payu.checkoutpro.utils.CheckoutUtils;
import com.payu.india.Model.QuickPay.QuickPaySavedOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.text.StringsKt;

public final class BnplOptionConverter {
    public static final BnplOptionConverter INSTANCE = new BnplOptionConverter();

    public final ArrayList<PaymentOption> convert(QuickPaySavedOption quickPaySavedOption) {
        BnplOption bnplOption = new BnplOption();
        ArrayList<PaymentOption> paymentOptions = new ArrayList<>();
        PaymentType paymentType = PaymentType.BNPL;
        HashMap<String, Object> bnplOptions = CheckoutProStore.paymentOptionsMap.get(paymentType);
        List<String> pgDetailsSplit = null;
        if (bnplOptions != null) {
            Object savedOption = bnplOptions.get(quickPaySavedOption.getIbiboCode());
            if (savedOption instanceof BnplOption) {
                String pgTitle = quickPaySavedOption.getPgTitle();
                if (pgTitle != null) {
                    // Splitting on "-" keeps empty parts. A title such as "Alpha-9999" gives two
                    // parts and the bank name "Alpha", while "Alpha" or "A-B-C" keeps the whole
                    // title.
                    pgDetailsSplit = StringsKt.split(pgTitle, new String[]{"-"}, false, 0);
                }
                if (pgDetailsSplit != null && pgDetailsSplit.size() == 2) {
                    bnplOption.setBankName(pgDetailsSplit.get(0));
                } else {
                    bnplOption.setBankName(quickPaySavedOption.getPgTitle());
                }
                // The inverse of isPgUP, as in the other converters.
                bnplOption.setBankDown(!quickPaySavedOption.isPgUP());
                bnplOption.setPaymentType(paymentType);
                // The saved option's pgDetails value is stored as the phone number.
                bnplOption.setPhoneNumber(quickPaySavedOption.getPgDetails());
                bnplOption.setOtherParams(
                        CheckoutUtils.INSTANCE.buildOtherParams("bnpl", quickPaySavedOption.getIbiboCode()));
                bnplOption.setBankCode(quickPaySavedOption.getIbiboCode());
                PaymentModeConverter.INSTANCE.applyTaxAndCharges(bnplOption, paymentType);
                paymentOptions.add(bnplOption);
            }
        }

        return paymentOptions;
    }
}
