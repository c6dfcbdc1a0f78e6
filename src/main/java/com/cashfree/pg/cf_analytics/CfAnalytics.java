/*
 * Keeps a singleton that stores crash reports as a JSON array string in the cf_analytics
 * preferences and posts them one at a time to the crash endpoint on a single-thread executor.
 * sendCrashReport appends a report and commits before it schedules flush. flush takes a snapshot
 * of the kept array, sends each entry, then rewrites the store without the entries that were
 * answered, so reports added in the meantime are kept. The instance monitor guards the stored
 * array, and sendLock keeps two flushes from overlapping. init must run first, because prefs()
 * needs the context that init sets.
 */
package com.cashfree.pg.cf_analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.cashfree.pg.base.ResponseListener;
import com.cashfree.pg.cf_analytics.crash.CrashReport;
import com.cashfree.pg.cf_analytics.network.CrashReportRequest;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.BaseNetworkRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The second checkout's analytics. Crash reports are kept in the app's preferences, written before
 * the crashing process goes on, until the analytics endpoint (CRASH_PATH under
 * NetworkRequest.baseUrl) has answered them.
 */
public final class CfAnalytics {
    public static final String CRASH_PATH = "/analytics/crash";
    private static final String PREFS = "cf_analytics";
    private static final String KEY_CRASH_REPORTS = "crash_reports";

    public static CfAnalytics instance = new CfAnalytics();

    public boolean enabled;
    /**
     * A single thread runs scheduled flushes one after another, in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * This is a separate lock from the instance monitor, so sendCrashReport can append while a
     * flush is busy sending.
     */
    private final Object sendLock = new Object();
    private Context context;

    /** Turns analytics and crash reporting on or off under the app key; installs the crash handler once. */
    public static synchronized void init(Context context, String appKey, boolean enabled) {
        // The application context is kept so the singleton does not hold on to an Activity.
        instance.context = context.getApplicationContext();
        instance.enabled = enabled;
        // The handler is created only once; later init calls update only its flag and app key.
        if (AnalyticsHolder.crashHandler == null) {
            AnalyticsHolder.crashHandler = new CrashHandler();
        }
        AnalyticsHolder.crashHandler.enabled = enabled;
        AnalyticsHolder.crashHandler.appKey = appKey;
    }

    /** Keeps the report, then sends what is kept on the executor; callback (may be null) gets each answer. */
    public void sendCrashReport(CrashReport report, ResponseListener callback) {
        // The read-modify-write runs under the instance monitor, so two appends at the same time
        // cannot overwrite each other's entry.
        synchronized (this) {
            JSONArray kept = kept();
            kept.put(report.toJSON());
            // commit() is used rather than apply() so the report is on disk before this method
            // returns and the crashing process goes on.
            prefs().edit().putString(KEY_CRASH_REPORTS, kept.toString()).commit();
        }
        executor.execute(() -> flush(callback));
    }

    /** Sends the kept reports; those that got no answer (offline, unreachable, 5xx) stay kept. */
    public void flush(ResponseListener callback) {
        synchronized (sendLock) {
            JSONArray kept;
            synchronized (this) {
                // This is a snapshot: reports appended after it are sent by the next flush.
                kept = kept();
            }
            Set<String> answered = new HashSet<>();
            for (int n = 0; n < kept.length(); n++) {
                JSONObject report = kept.optJSONObject(n);
                CrashReportRequest request = new CrashReportRequest(report, executor);
                request.setNetworkChecks(new NetworkConnectivityChecker(context, 0));
                BaseNetworkRequest.executeSync(request, NetworkRequest.resolve(CRASH_PATH), null, new ResponseListener() {
                    @Override
                    public void onResponse(byte[] body) {
                        // Answers are keyed by JSON text. If two identical reports are kept and
                        // one is answered, both are removed.
                        answered.add(report.toString());
                        if (callback != null) {
                            callback.onResponse(body);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Integer division maps 400 to 4, 503 to 5 and 0 to 0. Only 4xx answers
                        // are dropped, because resending them would get the same refusal.
                        if (code / 100 == 4) {
                            answered.add(report.toString());
                        }
                        if (callback != null) {
                            callback.onFailure(code, message);
                        }
                    }
                });
            }
            synchronized (this) {
                // The array is reread instead of reusing the snapshot, so reports appended while
                // sending survive the rewrite.
                JSONArray now = kept();
                JSONArray left = new JSONArray();
                for (int n = 0; n < now.length(); n++) {
                    if (!answered.contains(now.optJSONObject(n).toString())) {
                        left.put(now.optJSONObject(n));
                    }
                }
                prefs().edit().putString(KEY_CRASH_REPORTS, left.toString()).commit();
            }
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONArray kept() {
        try {
            // When nothing has been stored yet, the "[]" default gives an empty array.
            return new JSONArray(prefs().getString(KEY_CRASH_REPORTS, "[]"));
        } catch (JSONException e) {
            // Stored text that does not parse gives an empty array, and the next write overwrites
            // that text.
            return new JSONArray();
        }
    }
}
