package com.cashfree.pg.core.api;

import java.io.Serializable;

/**
 * A payment session: the order and the session token the backend issued for it.
 */
public final class CFSession implements Serializable {
    /**
     * Neither is checked, so either may be null; Serializable, so a session can be put in a
     * Bundle.
     */
    private final String orderId;
    private final String paymentSessionId;

    public CFSession(String orderId, String paymentSessionId) {
        this.orderId = orderId;
        this.paymentSessionId = paymentSessionId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentSessionId() {
        return paymentSessionId;
    }
}
