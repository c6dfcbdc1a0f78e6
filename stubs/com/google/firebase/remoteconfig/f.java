package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's client-side exception (outside code, not served under this name).
 */
public class f extends h {
    public f(String message, Exception cause) {
        super(message, cause);
    }
}
