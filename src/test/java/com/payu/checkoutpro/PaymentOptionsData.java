/*
 * The constructor parses the result object of the fixture, turns each payment list into
 * PaymentDetails, and fills the nested Upi, tax, merchant and saved-option models through fill.
 * fill matches JSON keys to setters by name. fillStore must come after construction: it puts the
 * response and per-bank option maps into the static CheckoutProStore, which tests that read the
 * store depend on.
 */
package com.payu.checkoutpro;

import com.payu.base.models.BnplOption;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.PaymentType;
import com.payu.base.models.UPIOption;
import com.payu.base.models.WalletOption;
import com.payu.checkoutpro.utils.CheckoutProStore;
import com.payu.india.Model.MerchantInfo;
import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.QuickPay.QuickPaySavedOption;
import com.payu.india.Model.TaxSpecification;
import com.payu.india.Model.Upi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/**
 * The payment-options response of stubs/data/payment_options.json, read into the models, and put
 * in the store as the checkout does after fetching it.
 */
final class PaymentOptionsData {
    /**
     * Filled once in the constructor; fillStore hands this same object to the store.
     */
    final PayuResponse response = new PayuResponse();
    final List<QuickPaySavedOption> savedOptions = new ArrayList<>();

    PaymentOptionsData() throws Exception {
        // The relative path is resolved against the JVM's working directory; a missing file or key
        // throws and fails the test's setup.
        JSONObject result = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/data/payment_options.json")), StandardCharsets.UTF_8)).getJSONObject("result");
        // Top-level plain values go through fill, which skips arrays and nested objects; those are
        // set one by one below.
        fill(response, result);
        response.setCreditCard(details(result.getJSONArray("creditCard")));
        response.setDebitCard(details(result.getJSONArray("debitCard")));
        response.setNetBanks(details(result.getJSONArray("netBanks")));
        response.setCashCard(details(result.getJSONArray("cashCard")));
        response.setBnpl(details(result.getJSONArray("bnpl")));
        response.setMealCard(details(result.getJSONArray("mealCard")));
        response.setUpi(fill(new Upi(), result.getJSONObject("upi")));
        response.setTaxSpecification(fill(new TaxSpecification(), result.getJSONObject("taxSpecification")));
        response.setMerchantInfo(fill(new MerchantInfo(), result.getJSONObject("merchantInfo")));
        JSONArray saved = result.getJSONArray("quickPaySavedOptions");
        for (int i = 0; i < saved.length(); i++) savedOptions.add(fill(new QuickPaySavedOption(), saved.getJSONObject(i)));
    }

    void fillStore() {
        CheckoutProStore.payuResponse = response;
        // Only net banking, wallet (built from the cash-card list) and BNPL get per-bank options
        // here; cards and meal cards get no map entry.
        CheckoutProStore.paymentOptionsMap.put(PaymentType.NB, byCode(response.getNetBanks(), PaymentOption::new));
        CheckoutProStore.paymentOptionsMap.put(PaymentType.WALLET, byCode(response.getCashCard(), WalletOption::new));
        CheckoutProStore.paymentOptionsMap.put(PaymentType.BNPL, byCode(response.getBnpl(), BnplOption::new));
        HashMap<String, Object> upi = new HashMap<>();
        // UPI options are keyed by flow, UPI for collect and INTENT for app intents, each an empty
        // UPIOption.
        upi.put("UPI", new UPIOption());
        upi.put("INTENT", new UPIOption());
        CheckoutProStore.paymentOptionsMap.put(PaymentType.UPI, upi);
    }

    /**
     * The supplier chooses the option subclass. Each option gets the bank code and name, and a
     * duplicate bank code overwrites the earlier option.
     */
    private static HashMap<String, Object> byCode(List<PaymentDetails> list, Supplier<PaymentOption> option) {
        HashMap<String, Object> options = new HashMap<>();
        for (PaymentDetails details : list) {
            PaymentOption paymentOption = option.get();
            paymentOption.setBankCode(details.getBankCode());
            paymentOption.setBankName(details.getBankName());
            options.put(details.getBankCode(), paymentOption);
        }
        return options;
    }

    private static ArrayList<PaymentDetails> details(JSONArray array) throws Exception {
        ArrayList<PaymentDetails> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(fill(new PaymentDetails(), array.getJSONObject(i)));
        return list;
    }

    /** Sets each plain JSON value through the model's setter of that name ("isPgUP" through setPgUP). */
    private static <T> T fill(T model, JSONObject json) throws Exception {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            // A leading is is stripped only when a capital follows, so isPgUP gives setPgUP while
            // issuer stays setissuer; the case-insensitive match below then finds setIssuer, and
            // bankCode finds setBankCode.
            String name = "set" + key.replaceFirst("^is(?=[A-Z])", "");
            for (Method method : model.getClass().getMethods()) {
                // Only String and Boolean values are passed; numbers, JSON nulls, arrays and
                // objects are ignored. Every public one-argument method with a matching name is
                // invoked, and one whose parameter cannot take the value makes invoke throw.
                if (method.getName().equalsIgnoreCase(name) && method.getParameterCount() == 1
                        && (value instanceof String || value instanceof Boolean)) {
                    method.invoke(model, value);
                }
            }
        }
        return model;
    }
}
