package com.payu.base.listeners;

/**
 * PLACEHOLDER, compile only: a PayU class that another issue writes (the PayU checkout screens);
 * the PayU branches of the merged Cashfree listeners name it. Delete it when the real one lands.
 */
public interface BaseTransactionListener {
}
