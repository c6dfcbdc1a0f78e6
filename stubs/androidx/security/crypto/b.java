/*
 * Passes writes unencrypted; security-crypto's editor encrypts keys and values.
 */
package androidx.security.crypto;

import android.content.SharedPreferences;

/** Stand-in for security-crypto's preferences editor (renamed). */
public final class b {
    private final SharedPreferences.Editor editor;

    b(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public b putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public b remove(String key) {
        editor.remove(key);
        return this;
    }

    public void apply() {
        editor.apply();
    }

    public boolean commit() {
        return editor.commit();
    }
}
