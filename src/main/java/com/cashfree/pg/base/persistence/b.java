package com.cashfree.pg.base.persistence;

/**
 * A key-value store of the SDK's state: a missing key reads as "".
 */
public interface b {
    void putString(String key, String value);

    String k(String key);

    /** Removes the transaction id (TXN_ID). */
    void g();

    void d(String[] keys);
}
