package com.cashfree.pg.core.api.utils;

import java.io.Serializable;

/**
 * Why a payment failed, as the merchant's callback gets it.
 */
public final class CFErrorResponse implements Serializable {
    /**
     * The status is a code such as "FAILED"; the message is the readable reason.
     */
    private final String status;
    private final String message;

    public CFErrorResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
