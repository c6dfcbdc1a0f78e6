package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for security-crypto's encrypted preferences (renamed). Its Android keystore is not
 * there under the host, so the values are kept in the app's preferences file of that name.
 */
public final class f {
    private final SharedPreferences preferences;

    private f(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Alias and schemes are ignored, and values are kept unencrypted.
     */
    public static f a(String fileName, String masterKeyAlias, Context context, d keyScheme, e valueScheme) {
        return new f(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    public b edit() {
        return new b(preferences.edit());
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
