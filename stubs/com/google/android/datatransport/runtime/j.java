package com.google.android.datatransport.runtime;

/** Stand-in for the transport runtime's transport context: backend name a. */
public final class j {
    public final String a;

    public j(String backendName) {
        this.a = backendName;
    }
}
