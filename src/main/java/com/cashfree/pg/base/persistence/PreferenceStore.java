package com.cashfree.pg.base.persistence;

/**
 * A key-value store of the SDK's state: a missing key reads as "".
 */
public interface PreferenceStore {
    void putString(String key, String value);

    String getString(String key);

    /** Removes the transaction id (TXN_ID). */
    void removeTxnId();

    /**
     * In the plain store an absent key is passed over without error.
     */
    void removeKeys(String[] keys);
}
