/*
 * Pins down the exact pipe-joined strings the hash factory builds for each hash name from one set
 * of payment params, so any change in field order or placement fails a comparison. buildHashMap
 * returns hashName and hashString, plus postSalt for the payment hashes. Some names give an empty
 * map, and so does payment_source once the additional params are null. The factory keeps the
 * params object it was given, so later changes to it show up in later builds.
 */
package com.payu.checkoutpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.payu.base.models.PayUBillingLimit;
import com.payu.base.models.PayUBillingRule;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PayUSIParams;
import com.payu.base.models.PaymentOption;
import com.payu.checkoutpro.factory.PaymentHashFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PaymentHashFactoryTest {

    /**
     * Shared params: key, transaction, amount, product, name, email, flat and percentage
     * additional charges, and udf1 in the additional-params map.
     */
    private static PayUPaymentParams params() {
        PayUPaymentParams params = new PayUPaymentParams();
        params.setKey("mkey01");
        params.setTransactionId("txn1001");
        params.setAmount("10.00");
        params.setProductInfo("Notebook");
        params.setFirstName("Asha");
        params.setEmail("asha@example.com");
        params.setAdditionalCharges("CC:2.00");
        params.setPercentageAdditionalCharges("NB:1");
        HashMap<String, Object> additional = new HashMap<>();
        additional.put("udf1", "order-7");
        params.setAdditionalParams(additional);
        return params;
    }

    @Test
    public void paymentSourceHashesCoverThePaymentAndCarryThePostSalt() {
        PayUPaymentParams params = params();
        PaymentOption account = new PaymentOption();
        account.setAccountNumber("50100012345678");
        account.setIfscCode("HDFC0000001");
        PaymentHashFactory factory = new PaymentHashFactory(params, account);

        HashMap<String, String> payment = factory.buildHashMap("payment_source");
        System.out.println("payment_source: " + payment);
        // Field order: key, txnid, amount, productinfo, firstname, email, then udf1 and a literal
        // null for each of the four unset udf fields, then empty fields ending in a pipe; the salt
        // is not part of it.
        String base = "mkey01|txn1001|10.00|Notebook|Asha|asha@example.com|order-7|null|null|null|null||||||";
        assertEquals(base, payment.get("hashString"));
        assertEquals("payment_source", payment.get("hashName"));
        // postSalt puts each additional-charge setting after a pipe: CC:2.00 and NB:1 give
        // |CC:2.00|NB:1.
        assertEquals("|CC:2.00|NB:1", payment.get("postSalt"));

        // tpv_payment_source appends, after the base string, a JSON object of the account number
        // and IFSC code from the PaymentOption given to the constructor, then a pipe.
        assertEquals(base + "{\"beneficiaryAccountNumber\":\"50100012345678\",\"ifscCode\":\"HDFC0000001\"}|",
                factory.buildHashMap("tpv_payment_source").get("hashString"));

        PayUSIParams si = new PayUSIParams();
        si.setBillingAmount("500.00");
        si.setBillingCycle("MONTHLY");
        si.setBillingInterval(1);
        si.setBillingLimit(PayUBillingLimit.ON);
        si.setBillingRule(PayUBillingRule.MAX);
        si.setFreeTrial(true);
        params.setPayUSIParams(si);
        // For si_payment_source the amount field becomes the enach_amount (500, not 10.00), and
        // the SI params are appended as JSON followed by 1 and a pipe; the free-trial flag is not
        // in the JSON.
        params.getAdditionalParams().put("enach_amount", "500");
        params.getAdditionalParams().put("isUPISI", true);
        HashMap<String, String> standing = factory.buildHashMap("si_payment_source");
        System.out.println("si_payment_source: " + standing);
        assertEquals("mkey01|txn1001|500|Notebook|Asha|asha@example.com|order-7|null|null|null|null||||||"
                + "{\"billingAmount\":\"500.00\",\"billingCycle\":\"MONTHLY\",\"billingInterval\":1,"
                + "\"billingLimit\":\"ON\",\"billingRule\":\"MAX\"}|1|", standing.get("hashString"));
    }

    @Test
    public void otherNamesHashKeyNameAndOneValueOrNothing() {
        PayUPaymentParams params = params();
        PaymentHashFactory factory = new PaymentHashFactory(params, null);
        // These names hash key|name|one value|: GET for the SDK configuration, default for the
        // mobile SDK details, the user credential for deleting an instrument and the txnid for
        // verify_payment.
        assertEquals("mkey01|get_sdk_configuration|GET|", factory.buildHashMap("get_sdk_configuration").get("hashString"));
        assertEquals("mkey01|payment_related_details_for_mobile_sdk|default|",
                factory.buildHashMap("payment_related_details_for_mobile_sdk").get("hashString"));
        params.setUserCredential("mkey01:user1");
        assertEquals("mkey01|delete_payment_instrument|mkey01:user1|",
                factory.buildHashMap("delete_payment_instrument").get("hashString"));
        assertEquals("mkey01|verify_payment|txn1001|", factory.buildHashMap("verify_payment").get("hashString"));
        // These four names give an empty map from this factory.
        assertTrue(factory.buildHashMap("get_checkout_details").isEmpty());
        assertTrue(factory.buildHashMap("no_such_hash").isEmpty());
        assertTrue(factory.buildHashMap("getBinInfo").isEmpty());
        assertTrue(factory.buildHashMap("lookup_api_hash").isEmpty());

        // With the additional params set to null, payment_source gives an empty map instead of
        // failing.
        params.setAdditionalParams(null);
        assertTrue(factory.buildHashMap("payment_source").isEmpty());
        assertTrue(factory.buildHashMap("lookup_api_hash").isEmpty());
    }
}
