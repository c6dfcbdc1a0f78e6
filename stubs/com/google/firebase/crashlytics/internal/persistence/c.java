package com.google.firebase.crashlytics.internal.persistence;

import com.google.firebase.crashlytics.internal.metadata.h;

import java.util.concurrent.atomic.AtomicMarkableReference;

/** Stand-in for Crashlytics' user metadata: user id g_2, the metadata writer b. */
public final class c {
    public final AtomicMarkableReference<String> g_2 = new AtomicMarkableReference<>(null, false);
    public final h b;

    public c(h writer) {
        this.b = writer;
    }
}
