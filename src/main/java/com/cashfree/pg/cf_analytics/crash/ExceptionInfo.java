/*
 * Describes one exception for the crash endpoint and turns it into a JSON object, with its frames
 * nested under stacktrace.
 */
package com.cashfree.pg.cf_analytics.crash;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One throwable of a crash's cause chain, its frames oldest call first. fromApp starts as whether
 * any of its frames is in the SDK's own classes.
 */
public final class ExceptionInfo {
    public final String type;
    public final String message;
    public final String packageName;
    /**
     * This is a raw List; the constructor fills it with StackFrameInfo, and toJSON casts each
     * element back.
     */
    public final List stackFrames;
    public final long threadId;
    public boolean fromApp;

    public ExceptionInfo(String type, String message, String packageName, ArrayList<StackFrameInfo> stackFrames, long threadId) {
        this.type = type;
        this.message = message;
        this.packageName = packageName;
        this.stackFrames = stackFrames;
        this.threadId = threadId;
        // fromApp ends up true if any frame was flagged at construction time. An empty list leaves
        // it false, and frames flagged later do not change it.
        for (StackFrameInfo frame : stackFrames) {
            fromApp |= frame.fromApp;
        }
    }

    public JSONObject toJSON() {
        try {
            JSONArray frames = new JSONArray();
            for (Object frame : stackFrames) {
                frames.put(((StackFrameInfo) frame).toJSON());
            }
            // org.json drops a key whose value is null, so a null message leaves "value" out of
            // the object.
            return new JSONObject().put("type", type).put("value", message).put("module", packageName)
                    .put("thread_id", threadId).put("in_app", fromApp)
                    .put("stacktrace", new JSONObject().put("frames", frames));
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
