package com.payu.checkoutpro.listeners;

/** Receives the result of work done off the main thread, on the main thread. */
public interface PaymentResultListener<T> {
    /**
     * Called on the main thread, so the listener may touch views.
     */
    void onResult(T result);
}
