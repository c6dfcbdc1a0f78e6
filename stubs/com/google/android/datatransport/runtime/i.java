package com.google.android.datatransport.runtime;

import java.util.Map;

/** Stand-in for the transport runtime's event: payload a, metadata b. */
public final class i {
    public final byte[] a;
    public final Map<String, String> b;

    public i(byte[] payload, Map<String, String> metadata) {
        this.a = payload;
        this.b = metadata;
    }
}
