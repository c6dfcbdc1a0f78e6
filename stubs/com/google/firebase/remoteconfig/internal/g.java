package com.google.firebase.remoteconfig.internal;

/**
 * Stand-in for Firebase Remote Config's fetch response (outside code): status a (0 = new values
 * fetched) and the fetched configs b.
 */
public final class g {
    public final int a;
    public final Object b;

    public g(int a, Object b) {
        this.a = a;
        this.b = b;
    }
}
