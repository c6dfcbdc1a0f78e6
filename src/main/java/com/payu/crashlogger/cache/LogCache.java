/*
 * Keeps pending crash log entries as one JSON array string under a single key in a private
 * SharedPreferences file, shared through one lazily created instance. loadLogs parses that string
 * and then blanks it, so each stored entry is handed out once. saveLogs replaces the stored string
 * with the given array. Both methods lock on the instance so a load and a save cannot interleave.
 */
package com.payu.crashlogger.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

public final class LogCache {
    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;
    public static volatile LogCache instance;
    public static final Companion companion = new Companion();

    public static final class Companion {
        public final LogCache getInstance(Context context) {
            try {
                LogCache existing = LogCache.instance;
                if (existing != null) {
                    return existing;
                }
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                synchronized (this) {
                    existing = LogCache.instance;
                    if (existing != null) {
                        return existing;
                    }
                    LogCache created = new LogCache(context);
                    LogCache.instance = created;
                    return created;
                }
            } catch (Exception e) {
                // Any failure while building the instance yields null, so callers must check the
                // result.
                return null;
            }
        }
    }

    public LogCache(Context context) {
        // A private file; one shared editor is kept for all writes.
        SharedPreferences sharedPreferences = context.getSharedPreferences("PAYU_CRASHLYTICS_APP_PREF", Context.MODE_PRIVATE);
        this.preferences = sharedPreferences;
        this.editor = sharedPreferences == null ? null : sharedPreferences.edit();
    }

    public final Boolean putLogs(String value) {
        if (editor != null) {
            editor.putString("KEY_PAYU_LOGS", value);
        }
        // commit writes synchronously and returns its result; null means there was no editor.
        return editor == null ? null : Boolean.valueOf(editor.commit());
    }

    // Reads the stored logs and clears them from storage.
    public final JSONArray loadLogs() {
        JSONArray logs;
        String stored;
        synchronized (this) {
            logs = new JSONArray();
            try {
                stored = "";
                // When there are no preferences, or the stored value is null, the string stays
                // empty and an empty array is returned.
                if (preferences != null && (stored = preferences.getString("KEY_PAYU_LOGS", "")) == null) {
                    stored = "";
                }
            } catch (Exception e) {
                // A failed read, such as a non-string value under the key, wipes the whole
                // preference file before continuing with no logs.
                if (preferences != null) {
                    SharedPreferences.Editor edit = preferences.edit();
                    if (edit != null) {
                        SharedPreferences.Editor clear = edit.clear();
                        if (clear != null) {
                            clear.apply();
                        }
                    }
                }
                stored = "";
            }
            if (stored.length() > 0) {
                try {
                    logs = new JSONArray(stored);
                } catch (Exception e) {
                    // Text that does not parse as a JSON array returns null before the clear
                    // below, so the stored string is left as it was.
                    return null;
                }
            }
            // Blanking the key means the next load finds an empty string and returns an empty
            // array.
            putLogs("");
        }
        return logs;
    }

    public final void saveLogs(JSONArray logs) {
        synchronized (this) {
            putLogs(logs.toString());
        }
    }
}
