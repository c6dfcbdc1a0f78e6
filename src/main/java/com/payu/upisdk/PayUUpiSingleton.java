package com.payu.upisdk;

import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.wrapper.SamsungPayWrapper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * State the wrappers share: the checkout's callback, the names of the apps found available, and the
 * Samsung Pay wrapper once its app is available.
 */
public enum PayUUpiSingleton {
    SINGLETON;

    /**
     * Each checkForPaymentAvailability or makePayment call replaces it, so only the latest
     * callback hears.
     */
    public PayUUPICallback cbListerenr;

    /**
     * Kept in insertion order. Iterating it needs a lock on the set itself.
     */
    public final Set<String> availablePayment = Collections.synchronizedSet(new LinkedHashSet<String>());

    public SamsungPayWrapper samsungPayWrapper;
}
