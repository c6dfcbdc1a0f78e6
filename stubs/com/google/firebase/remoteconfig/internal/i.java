package com.google.firebase.remoteconfig.internal;

import com.google.firebase.remoteconfig.h;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firebase Remote Config's fetch handler (outside code, not served): the backend's
 * values live in configs. a() answers them with status 0 when they changed since the last fetch,
 * else status 2 (not modified), and refuses an empty auth token with h. f keeps the fetched
 * configs; c runs continuations on the calling thread.
 */
public class i {
    public final Map<String, String> configs = new HashMap<>();
    public final ConfigCache f = new ConfigCache();
    public final Executor c = Runnable::run;
    private Map<String, String> lastFetched;

    public g a(String installationId, String token, Date date, HashMap headers) throws h {
        if (token == null || token.isEmpty()) {
            throw new h("Fetch of " + installationId + " refused: no auth token", null);
        }
        if (configs.equals(lastFetched)) {
            return new g(2, null);
        }
        lastFetched = new HashMap<>(configs);
        return new g(0, lastFetched);
    }
}
