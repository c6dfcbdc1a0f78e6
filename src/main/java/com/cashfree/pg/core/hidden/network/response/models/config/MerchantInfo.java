/*
 * Holds the merchant's display name and logo URL from the config's "merchant" object.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import org.json.JSONObject;

public final class MerchantInfo {
    private final String merchantName;
    private final String merchantLogo;

    /**
     * optString returns an empty string for a missing key, so neither getter returns null.
     */
    public MerchantInfo(JSONObject json) {
        merchantName = json.optString("merchant_name");
        merchantLogo = json.optString("merchant_logo");
    }

    public String getMerchantName() {
        return merchantName;
    }

    /** The logo's URL; empty when the merchant has none. */
    public String getMerchantLogo() {
        return merchantLogo;
    }
}
