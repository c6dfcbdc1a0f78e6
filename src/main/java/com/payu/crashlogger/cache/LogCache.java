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
        /**
         * Double-checked lazy singleton; the volatile field makes the instance safe to publish
         * across threads. Any failure yields null, so callers must check it.
         */
        public final LogCache getInstance(Context context) {
            try {
                LogCache logCache = LogCache.instance;
                if (logCache != null) {
                    return logCache;
                }
                synchronized (this) {
                    LogCache logCache2 = LogCache.instance;
                    if (logCache2 != null) {
                        return logCache2;
                    }
                    LogCache logCache3 = new LogCache(context);
                    LogCache.instance = logCache3;
                    return logCache3;
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    public LogCache(Context context) {
        // Mode 0 is a private file; one shared editor is kept for all writes.
        SharedPreferences sharedPreferences = context.getSharedPreferences("PAYU_CRASHLYTICS_APP_PREF", 0);
        this.preferences = sharedPreferences;
        this.editor = sharedPreferences == null ? null : sharedPreferences.edit();
    }

    public final Boolean putLogs(String value) {
        SharedPreferences.Editor editor = this.editor;
        if (editor != null) {
            editor.putString("KEY_PAYU_LOGS", value);
        }
        SharedPreferences.Editor editor2 = this.editor;
        // Commits synchronously and returns null when no editor exists.
        return editor2 == null ? null : Boolean.valueOf(editor2.commit());
    }

    // Reads the stored logs and clears them from storage.
    public final JSONArray loadLogs() {
        JSONArray logs;
        String string;
        synchronized (this) {
            logs = new JSONArray();
            try {
                SharedPreferences sharedPreferences = this.preferences;
                string = "";
                // A stored null value is read as empty, which leaves the array empty.
                if (sharedPreferences != null && (string = sharedPreferences.getString("KEY_PAYU_LOGS", "")) == null) {
                    string = "";
                }
            } catch (Exception e) {
                // A failed read clears every key in this preference file, not only the logs.
                SharedPreferences sharedPreferences2 = this.preferences;
                if (sharedPreferences2 != null) {
                    SharedPreferences.Editor edit = sharedPreferences2.edit();
                    if (edit != null) {
                        SharedPreferences.Editor clear = edit.clear();
                        if (clear != null) {
                            clear.apply();
                        }
                    }
                }
                string = "";
            }
            if (string.length() > 0) {
                try {
                    logs = new JSONArray(string);
                } catch (Exception e) {
                    // Malformed stored JSON returns null and skips the clear, so the bad value
                    // remains.
                    return null;
                }
            }
            // Reading consumes the logs: storage is emptied while the lock is held, so two readers
            // never get the same entries.
            putLogs("");
        }
        return logs;
    }

    public final void saveLogs(JSONArray logs) {
        // Uses the same lock as loadLogs, so a save cannot fall between a load's read and its
        // clear.
        synchronized (this) {
            String json = logs.toString();
            putLogs(json);
        }
    }
}
