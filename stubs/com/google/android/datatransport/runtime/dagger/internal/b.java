package com.google.android.datatransport.runtime.dagger.internal;

/** Stand-in for the transport runtime's provider. */
public interface b {
    Object get();
}
