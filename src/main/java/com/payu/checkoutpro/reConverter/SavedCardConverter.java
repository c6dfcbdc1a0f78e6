/*
 * Converts a quick-pay saved card into a SavedCardOption. The title gives the bank name and masked
 * number, the payment type gives the card type, and the ibibo code gives the bank code and card
 * scheme. applyTaxAndCharges then fills the additional charge and GST from the stored
 * PayuResponse's credit or debit card list, chosen by the card type derived from the category. The
 * returned list holds the option only for token transactions and is empty otherwise.
 */
package com.payu.checkoutpro.reConverter;

import com.payu.base.models.CardBinInfo;
import com.payu.base.models.CardType;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentType;
import com.payu.base.models.SavedCardOption;
import com.payu.checkoutpro.utils.CheckoutProStore;
import com.payu.checkoutpro.utils.CheckoutUtils;
import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.QuickPay.QuickPaySavedOption;
import com.payu.india.Model.TaxSpecification;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class SavedCardConverter {
    public static final SavedCardConverter INSTANCE = new SavedCardConverter();

    public final ArrayList<PaymentOption> convert(QuickPaySavedOption quickPaySavedOption) {
        SavedCardOption savedCardOption = new SavedCardOption();
        ArrayList<PaymentOption> paymentOptions = new ArrayList<>();
        String pgTitle = quickPaySavedOption.getPgTitle();
        // Kotlin's split with limit 0 keeps empty parts, so "-1234" gives two parts with an empty
        // bank name.
        List<String> pgTitleSplit = pgTitle != null ? StringsKt.split(pgTitle, new String[]{"-"}, false, 0) : null;
        // Only a title of the exact form "bank-number" fills the card number. Any other shape
        // leaves it unset, and the card is kept without a BIN.
        if (pgTitleSplit != null && pgTitleSplit.size() == 2) {
            savedCardOption.setCardNumber(pgTitleSplit.get(1));
            savedCardOption.setBankName(pgTitleSplit.get(0));
        }

        savedCardOption.setBankDown(!quickPaySavedOption.isPgUP());
        CardBinInfo cardBinInfo = new CardBinInfo();
        // The payment type is upper-cased with the root locale, so "cc" or "Cc" maps to
        // CardType.CC. A value that names no constant throws IllegalArgumentException, and a null
        // one throws NullPointerException.
        CardType cardType = CardType.valueOf(quickPaySavedOption.getPaymentType().toUpperCase(Locale.ROOT));
        cardBinInfo.setCardType(cardType);
        CheckoutUtils checkoutUtils = CheckoutUtils.INSTANCE;
        String ibiboCode = quickPaySavedOption.getIbiboCode();
        savedCardOption.setBankCode(ibiboCode);
        // The scheme is looked up from the ibibo code, while the card type above comes from the
        // payment type.
        cardBinInfo.setCardScheme(checkoutUtils.getCardScheme(ibiboCode));
        String cardNumber = savedCardOption.getCardNumber();
        // A card number of at least six characters gives the BIN; for example "512345XXXXXX1234"
        // gives "512345".
        if (cardNumber != null && cardNumber.length() >= 6) {
            cardBinInfo.setBinNumber(cardNumber.substring(0, 6));
        }
        savedCardOption.setCardBinInfo(cardBinInfo);
        savedCardOption.setCardToken(quickPaySavedOption.getPgDetails());
        savedCardOption.setTokenTxn(quickPaySavedOption.isTokenTxn());
        savedCardOption.setPaymentType(PaymentType.CARD);
        savedCardOption.setPhoneNumber(quickPaySavedOption.getPhoneNumber());
        savedCardOption.setPaymentMode(quickPaySavedOption.getPaymentType());
        // Built from the bank name set at the split above, which stays unset unless the title had
        // exactly two parts.
        savedCardOption.setOtherParams(checkoutUtils.buildOtherParams("cc", savedCardOption.getBankName()));
        savedCardOption.setUserCredential(quickPaySavedOption.getUserCredential());
        String category = quickPaySavedOption.getCategory();
        // A null category is turned into an empty string before the card type lookup, so
        // getCardType never receives null.
        if(category == null){
            category = "";
        }
        CardType categoryCardType = checkoutUtils.getCardType(category);
        // Tax and charges are chosen by this category-derived card type, not by the CardType from
        // the payment type that was set on the BIN info.
        this.applyTaxAndCharges(savedCardOption, categoryCardType);
        // The option is fully built even when this is not a token transaction, but only then is it
        // returned; otherwise the list is empty.
        if (quickPaySavedOption.isTokenTxn()) {
            paymentOptions.add(savedCardOption);
        }

        return paymentOptions;
    }

    /**
     * Fills charges only for CC and DC; any other card type leaves the option untouched. Each card
     * entry whose bank code matches the option's bank code, ignoring case, overwrites both values.
     * With several matches the last one wins, and with no match nothing is set.
     */
    public final void applyTaxAndCharges(SavedCardOption savedCardOption, CardType cardType) {
        ArrayList<PaymentDetails> cards = null;
        switch (cardType) {
            case CC: {
                PayuResponse payuResponse = CheckoutProStore.payuResponse;
                if (payuResponse != null) {
                    cards = payuResponse.getCreditCard();
                }

                // A missing response or card list iterates an empty list, so nothing is set.
                for (PaymentDetails it : cards == null ? new ArrayList<PaymentDetails>() : cards) {
                    if (StringsKt.equals(it.getBankCode(), savedCardOption.getBankCode(), true)) {
                        String additionalCharge = it.getAdditionalCharge();
                        Double charge;
                        // A charge that is null or not a number becomes 0.0; for example "12.5"
                        // gives 12.5 and "free" gives 0.0.
                        if (additionalCharge == null || (charge = StringsKt.toDoubleOrNull(additionalCharge)) == null) {
                            charge = 0.0d;
                        }
                        savedCardOption.setAdditionalCharge(charge);
                        PayuResponse response = CheckoutProStore.payuResponse;
                        TaxSpecification taxSpecification;
                        String ccTaxValue;
                        Double gstPercentage;
                        // The GST percentage comes from the response's credit-card tax value. It
                        // defaults to 0.0 when the response, specification or value is missing or
                        // unparseable.
                        if (response == null || (taxSpecification = response.getTaxSpecification()) == null
                                || (ccTaxValue = taxSpecification.getCcTaxValue()) == null
                                || (gstPercentage = StringsKt.toDoubleOrNull(ccTaxValue)) == null) {
                            gstPercentage = 0.0d;
                        }
                        savedCardOption.setGstPercentageValue(gstPercentage);
                    }
                }
                break;
            }
            case DC: {
                PayuResponse payuResponse = CheckoutProStore.payuResponse;
                if (payuResponse != null) {
                    cards = payuResponse.getDebitCard();
                }

                for (PaymentDetails it : cards == null ? new ArrayList<PaymentDetails>() : cards) {
                    if (StringsKt.equals(it.getBankCode(), savedCardOption.getBankCode(), true)) {
                        String additionalCharge = it.getAdditionalCharge();
                        Double charge;
                        if (additionalCharge == null || (charge = StringsKt.toDoubleOrNull(additionalCharge)) == null) {
                            charge = 0.0d;
                        }
                        savedCardOption.setAdditionalCharge(charge);
                        PayuResponse response = CheckoutProStore.payuResponse;
                        TaxSpecification taxSpecification;
                        String dcTaxValue;
                        Double gstPercentage;
                        // Same as the credit-card branch, but with the debit-card list and the
                        // debit-card tax value.
                        if (response == null || (taxSpecification = response.getTaxSpecification()) == null
                                || (dcTaxValue = taxSpecification.getDcTaxValue()) == null
                                || (gstPercentage = StringsKt.toDoubleOrNull(dcTaxValue)) == null) {
                            gstPercentage = 0.0d;
                        }
                        savedCardOption.setGstPercentageValue(gstPercentage);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
