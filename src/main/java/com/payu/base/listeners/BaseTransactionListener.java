package com.payu.base.listeners;

/**
 * The merchant's listener of a PayU transaction. It declares no callback here: only the PayU
 * branch of the merged Cashfree click listener names it, as the type of the object it hands on.
 */
public interface BaseTransactionListener {
}
