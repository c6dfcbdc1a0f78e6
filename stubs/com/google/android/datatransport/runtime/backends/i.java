package com.google.android.datatransport.runtime.backends;

/** Stand-in for the transport runtime's backend (a type only). */
public interface i {
}
