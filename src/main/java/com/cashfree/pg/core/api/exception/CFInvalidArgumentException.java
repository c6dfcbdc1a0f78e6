package com.cashfree.pg.core.api.exception;

/**
 * A payment object built from missing or malformed values.
 */
public class CFInvalidArgumentException extends Exception {
    /**
     * Checked, so every caller must catch or declare it.
     */
    public CFInvalidArgumentException(String message) {
        super(message);
    }
}
