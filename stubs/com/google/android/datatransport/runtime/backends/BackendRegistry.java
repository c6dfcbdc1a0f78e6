package com.google.android.datatransport.runtime.backends;

import java.util.Map;

/** Stand-in for the transport runtime's backend registry: a() the backend of a name, or null. */
public final class BackendRegistry {
    private final Map<String, i> backends;

    public BackendRegistry(Map<String, i> backends) {
        this.backends = backends;
    }

    public i a(String name) {
        return backends.get(name);
    }
}
