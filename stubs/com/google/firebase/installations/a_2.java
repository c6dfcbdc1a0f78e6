package com.google.firebase.installations;

/**
 * Stand-in for Firebase Installations' auth token result (outside code): the token a_5.
 */
public final class a_2 {
    public final String a_5;

    public a_2(String token) {
        this.a_5 = token;
    }
}
