package com.cashfree.pg.core.hidden.network.response.models.config;

import org.json.JSONObject;

/**
 * An option the config lists under a payment mode, e.g. a bank.
 */
public class PaymentOption {
    private final String nick;
    private final String name;

    public PaymentOption(JSONObject json) {
        nick = json.optString("nick");
        name = json.optString("name");
    }

    public String getNick() {
        return nick;
    }

    public String getName() {
        return name;
    }

    /** The name as lists show and sort it: without hyphens and without an " EMI" suffix. */
    public String getSanitizedName() {
        // Only a trailing " EMI" goes, in any case, e.g. "Ab-Cd Emi" becomes "AbCd".
        return name.replace("-", "").replaceAll(" [eE][mM][iI]$", "");
    }
}
