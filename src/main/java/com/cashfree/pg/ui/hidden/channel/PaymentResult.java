/*
 * An immutable, serializable record: the constructor sets the event, order id and error response
 * once.
 */
package com.cashfree.pg.ui.hidden.channel;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

import java.io.Serializable;

/**
 * Outcome of a payment, handed to the UiChannel.
 */
public final class PaymentResult implements Serializable {
    public enum Event { onVerify, onFailure }

    public final Event event;
    public final String orderId;
    /**
     * Serialized along with the result, so a non-null value must be of a serializable type.
     */
    public final CFErrorResponse errorResponse;

    public PaymentResult(Event event, String orderId, CFErrorResponse errorResponse) {
        this.event = event;
        this.orderId = orderId;
        this.errorResponse = errorResponse;
    }
}
