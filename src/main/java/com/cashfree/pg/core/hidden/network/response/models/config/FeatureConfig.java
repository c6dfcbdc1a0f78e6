/*
 * Reads the merchant's feature config. Only the payment-mode section is parsed, into two ordered
 * lists of UPI app packages: those to list first and those to hide.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The merchant's settings for the checkout.
 */
public final class FeatureConfig {
    private final PaymentModeConfig paymentModeConfig;

    public FeatureConfig(JSONObject json) {
        paymentModeConfig = new PaymentModeConfig(json.optJSONObject("payment_mode_config"));
    }

    public PaymentModeConfig getPaymentModeConfig() {
        return paymentModeConfig;
    }

    /** UPI apps (packages) the merchant lists first, and those it hides. */
    public static final class PaymentModeConfig {
        private final ArrayList<String> upiPriorityApps;
        private final ArrayList<String> upiBlacklistedApps;

        /**
         * A null section or a missing array gives an empty list, so neither getter returns null.
         */
        PaymentModeConfig(JSONObject json) {
            upiPriorityApps = strings(json == null ? null : json.optJSONArray("upi_priority_apps"));
            upiBlacklistedApps = strings(json == null ? null : json.optJSONArray("upi_blacklisted_apps"));
        }

        public ArrayList<String> getUpiPriorityApps() {
            return upiPriorityApps;
        }

        public ArrayList<String> getUpiBlacklistedApps() {
            return upiBlacklistedApps;
        }

        /**
         * Each element goes through optString, so a numeric entry becomes its text form; order and
         * duplicates are kept.
         */
        private static ArrayList<String> strings(JSONArray array) {
            ArrayList<String> list = new ArrayList<>();
            for (int n = 0; array != null && n < array.length(); n++) {
                list.add(array.optString(n));
            }
            return list;
        }
    }
}
