/*
 * Parses the checkout config JSON for an order into one object per section: order details,
 * merchant info, payment modes, feature config and saved cards. The quick-checkout array is kept
 * as raw JSON. All parsing happens once in the constructor and every field is final, so each
 * getter returns the same object on every call.
 */
package com.cashfree.pg.core.hidden.network.response.models;

import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.core.hidden.network.response.models.config.FeatureConfig;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentModes;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend's checkout config for an order: the order, the merchant, the payment modes and
 * their options, the merchant's settings, the customer's saved cards and recently used methods.
 */
public final class ConfigResponse {
    private final OrderDetails orderDetails;
    private final MerchantInfo merchantInfo;
    private final PaymentModes paymentModes;
    private final FeatureConfig featureConfig;
    private final SavedCardsResponse savedCards;
    private final JSONArray quickCheckout;

    /**
     * optJSONObject and optJSONArray return null when a key is absent or holds another type, and
     * that null is what the section's constructor receives.
     */
    public ConfigResponse(JSONObject json) {
        orderDetails = new OrderDetails(json.optJSONObject("order_details"));
        merchantInfo = new MerchantInfo(json.optJSONObject("merchant"));
        paymentModes = new PaymentModes(json.optJSONObject("payment_modes"));
        featureConfig = new FeatureConfig(json.optJSONObject("feature_config"));
        savedCards = new SavedCardsResponse(json.optJSONArray("saved_cards"));
        // An absent key gives an empty array; a present key whose value is not an array gives
        // null, because optJSONArray is used.
        quickCheckout = json.has("quick_checkout") ? json.optJSONArray("quick_checkout") : new JSONArray();
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public PaymentModes getPaymentModes() {
        return paymentModes;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    public SavedCardsResponse getSavedCards() {
        return savedCards;
    }

    public JSONArray getQuickCheckout() {
        return quickCheckout;
    }
}
