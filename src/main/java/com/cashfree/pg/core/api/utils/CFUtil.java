package com.cashfree.pg.core.api.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error responses: built here, or read from a failed backend answer ({"status", "message"}).
 */
public final class CFUtil {

    public static CFErrorResponse getErrorForNoPaymentMode(String mode) {
        return new CFErrorResponse("FAILED", "No payment option is available for " + mode + " on this order.");
    }

    /** A failed answer, as the backend words one. */
    public static String getFailedResponse(String message) {
        try {
            return new JSONObject().put("status", "FAILED").put("message", message).toString();
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, and neither occurs here.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A missing status reads as "FAILED", and a missing message as the whole text. Non-JSON text
     * becomes the message, e.g. "timeout" gives FAILED/"timeout".
     */
    public static CFErrorResponse getResponseFromError(String error) {
        try {
            JSONObject json = new JSONObject(error);
            return new CFErrorResponse(json.optString("status", "FAILED"), json.optString("message", error));
        } catch (JSONException e) {
            return new CFErrorResponse("FAILED", error);
        }
    }
}
