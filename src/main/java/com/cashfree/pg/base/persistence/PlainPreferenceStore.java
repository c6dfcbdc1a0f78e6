/*
 * Implements PreferenceStore over one private SharedPreferences file. Single string writes are
 * applied asynchronously, while removals are committed synchronously.
 */
package com.cashfree.pg.base.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plain store: the app's shared preferences file of that name.
 */
public final class PlainPreferenceStore implements PreferenceStore {
    private final SharedPreferences preferences;

    public PlainPreferenceStore(Context context, String name) {
        // With MODE_PRIVATE, only the calling app can read the file.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getString already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public String getString(String key) {
        // A stored empty string and a missing key both come back as "".
        return preferences.getString(key, "");
    }

    @Override
    public void removeTxnId() {
        preferences.edit().remove("TXN_ID").commit();
    }

    @Override
    public void removeKeys(String[] keys) {
        SharedPreferences.Editor editor = preferences.edit();
        // All removals go into one editor, so a single commit applies them together. An empty
        // array commits no change.
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }
}
