/*
 * Reads a bank's EMI option: the inherited nick and name, then one Scheme per entry of its
 * "schemes" array.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A bank that offers EMI on the order, with its plans.
 */
public final class EmiOption extends PaymentOption {
    private final List<Scheme> schemes = new ArrayList<>();

    public EmiOption(JSONObject json) {
        super(json);
        JSONArray array = json.optJSONArray("schemes");
        // Without a "schemes" array the plan list stays empty; plans keep the array's order.
        for (int n = 0; array != null && n < array.length(); n++) {
            schemes.add(new Scheme(array.optJSONObject(n)));
        }
    }

    public List<Scheme> getSchemes() {
        return schemes;
    }
}
