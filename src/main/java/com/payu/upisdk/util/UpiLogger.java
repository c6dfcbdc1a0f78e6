package com.payu.upisdk.util;

/**
 * The Samsung Pay wrapper's name for the SDK's debug log.
 */
public final class UpiLogger {
    private UpiLogger() {
    }

    /**
     * Forwards to LoggingUtils.log and adds nothing of its own.
     */
    public static void log(String message) {
        LoggingUtils.log(message);
    }
}
