/*
 * Writes a debug message to the Android log under one fixed tag.
 */
package com.payu.phonepe;

import android.util.Log;

/**
 * The module's debug log.
 */
public final class PhonePeLogger {
    private PhonePeLogger() {
    }

    public static void log(String message) {
        Log.d("PayUPhonePe", message);
    }
}
