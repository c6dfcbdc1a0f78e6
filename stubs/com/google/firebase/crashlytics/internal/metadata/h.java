package com.google.firebase.crashlytics.internal.metadata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Crashlytics' metadata store: keeps each session's user id, keys and rollouts. */
public final class h {
    public final Map<String, String> userIds = new HashMap<>();
    public final Map<String, Map<String, String>> keys = new HashMap<>();
    public final Map<String, List<?>> rollouts = new HashMap<>();

    public void j(String sessionId, String userId) {
        userIds.put(sessionId, userId);
    }

    public void h(String sessionId, Map<String, String> values, boolean internal) {
        // The internal flag is ignored here, while Crashlytics writes internal keys to their own
        // file.
        keys.computeIfAbsent(sessionId, id -> new HashMap<>()).putAll(values);
    }

    public void i(String sessionId, List<?> rolloutStates) {
        rollouts.put(sessionId, rolloutStates);
    }
}
