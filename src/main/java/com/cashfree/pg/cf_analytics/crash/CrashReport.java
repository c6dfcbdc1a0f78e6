package com.cashfree.pg.cf_analytics.crash;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A crash as the analytics endpoint takes it: the exceptions (a JSON array), severity, culprit
 * and time, under the app key.
 */
public final class CrashReport {
    public final String appKey;
    public final String exceptions;
    public final String severity;
    public final String culprit;
    public final long timestamp;

    public CrashReport(String appKey, String exceptions, String severity, String culprit, long timestamp) {
        this.appKey = appKey;
        this.exceptions = exceptions;
        this.severity = severity;
        this.culprit = culprit;
        this.timestamp = timestamp;
    }

    public JSONObject toJSON() {
        try {
            // exceptions must be JSON array text, e.g. "[{...}]"; other text makes toJSON throw
            // IllegalStateException.
            return new JSONObject().put("app_key", appKey).put("exceptions", new JSONArray(exceptions))
                    .put("severity", severity).put("culprit", culprit).put("timestamp", timestamp);
        } catch (JSONException e) {
            // Unchecked, so callers of toJSON need no catch.
            throw new IllegalStateException(e);
        }
    }
}
