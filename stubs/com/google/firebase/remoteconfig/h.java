package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's exception (outside code, not served under this name).
 */
public class h extends Exception {
    public h(String message, Throwable cause) {
        super(message, cause);
    }
}
