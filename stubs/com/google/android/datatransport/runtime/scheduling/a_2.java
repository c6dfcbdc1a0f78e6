package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.persistence.h;

import java.util.logging.Logger;

/** Stand-in for the transport runtime's default scheduler: logger f, backends c, event store e. */
public final class a_2 {
    public static final Logger f = Logger.getLogger("TransportRuntime");
    public final BackendRegistry c;
    public final h e;

    public a_2(BackendRegistry backends, h eventStore) {
        this.c = backends;
        this.e = eventStore;
    }
}
