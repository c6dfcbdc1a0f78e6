package com.google.android.datatransport;

/** Stand-in for the transport library's schedule callback: d() gets null when the event was stored, else the failure. */
public interface h {
    void d(Exception failure);
}
