package com.google.firebase.crashlytics.internal.model;

/** Stand-in for a Crashlytics report entry keyed by a_5. */
public final class G extends s0 {
    public final String a_5;

    public G(String key) {
        this.a_5 = key;
    }
}
