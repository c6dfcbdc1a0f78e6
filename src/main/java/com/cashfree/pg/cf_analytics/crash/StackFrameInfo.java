/*
 * Holds one stack frame's method, line, class, file and path, and writes them under the JSON keys
 * the crash endpoint uses.
 */
package com.cashfree.pg.cf_analytics.crash;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One frame of a crash's stack; fromApp marks a frame in the SDK's own classes.
 */
public final class StackFrameInfo {
    public final String methodName;
    public final int lineNumber;
    public final String className;
    public final String fileName;
    public final String absolutePath;
    /**
     * This flag is not set by the constructor, so it starts false until a caller sets it. toJSON
     * reads whatever it holds at that moment.
     */
    public boolean fromApp;

    public StackFrameInfo(String methodName, int lineNumber, String className, String fileName, String absolutePath) {
        this.methodName = methodName;
        this.lineNumber = lineNumber;
        this.className = className;
        this.fileName = fileName;
        this.absolutePath = absolutePath;
    }

    public JSONObject toJSON() {
        try {
            // A null field, such as a missing file name, is left out of the object, because
            // org.json's put removes the key for a null value.
            return new JSONObject().put("function", methodName).put("lineno", lineNumber)
                    .put("module", className).put("filename", fileName)
                    .put("abs_path", absolutePath).put("in_app", fromApp);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
