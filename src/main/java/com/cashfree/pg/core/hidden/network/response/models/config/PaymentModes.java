/*
 * Reads the payment_modes section into three ordered lists. These are the enabled modes this
 * checkout knows, the UPI channel names, and one EmiOption per bank.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import com.cashfree.pg.core.hidden.utils.CFPaymentModes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The modes the order enables, and the options each offers: UPI channels, EMI banks.
 */
public final class PaymentModes {
    private final List<CFPaymentModes> enabled = new ArrayList<>();
    private final List<String> upi = new ArrayList<>();
    private final List<EmiOption> emi = new ArrayList<>();

    public PaymentModes(JSONObject json) {
        JSONArray modes = json.optJSONArray("enabled");
        // Modes this screen does not show (e.g. wallets) are left out.
        for (int n = 0; modes != null && n < modes.length(); n++) {
            // Names match case-insensitively, so "upi" and "Upi" both map to UPI; a name listed
            // twice is added twice.
            for (CFPaymentModes mode : CFPaymentModes.values()) {
                if (mode.name().equalsIgnoreCase(modes.optString(n))) {
                    enabled.add(mode);
                }
            }
        }
        JSONArray channels = json.optJSONArray("upi");
        // Channels are kept as plain strings in the array's order; a missing "upi" array leaves
        // the list empty.
        for (int n = 0; channels != null && n < channels.length(); n++) {
            upi.add(channels.optString(n));
        }
        JSONArray banks = json.optJSONArray("emi");
        for (int n = 0; banks != null && n < banks.length(); n++) {
            // EmiOption parses each bank entry: its nick, its name and its schemes.
            emi.add(new EmiOption(banks.optJSONObject(n)));
        }
    }

    public List<CFPaymentModes> getEnabled() {
        return enabled;
    }

    public List<String> getUpi() {
        return upi;
    }

    public List<EmiOption> getEMI() {
        return emi;
    }
}
