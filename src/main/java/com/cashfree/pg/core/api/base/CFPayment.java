package com.cashfree.pg.core.api.base;

import com.cashfree.pg.core.api.CFSession;

import org.json.JSONObject;

/**
 * A payment under a session: the payment method as the backend takes it (null for the checkout
 * payment itself, whose method the customer has not picked yet).
 */
public class CFPayment {
    /**
     * Supplies the order id and token that authorise the backend call.
     */
    private final CFSession cfSession;
    /**
     * May be null; doPayment then sends {} as its body.
     */
    private final JSONObject paymentMethod;

    public CFPayment(CFSession cfSession, JSONObject paymentMethod) {
        this.cfSession = cfSession;
        this.paymentMethod = paymentMethod;
    }

    public CFSession getCfSession() {
        return cfSession;
    }

    public JSONObject getPaymentMethod() {
        return paymentMethod;
    }
}
