/*
 * Holds the order's id, amount and currency from the config's "order_details" object.
 */
package com.cashfree.pg.core.hidden.network.response.models.config;

import org.json.JSONObject;

public final class OrderDetails {
    private final String orderId;
    private final double orderAmount;
    private final String orderCurrency;

    public OrderDetails(JSONObject json) {
        orderId = json.optString("order_id");
        // A missing or non-numeric amount reads as NaN; a numeric string such as "10.50" is parsed
        // to 10.5.
        orderAmount = json.optDouble("order_amount");
        orderCurrency = json.optString("order_currency");
    }

    public String getOrderId() {
        return orderId;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public String getOrderCurrency() {
        return orderCurrency;
    }
}
