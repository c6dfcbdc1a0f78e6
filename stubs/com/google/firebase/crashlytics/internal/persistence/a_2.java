package com.google.firebase.crashlytics.internal.persistence;

/** Stand-in for Crashlytics' report files: f is the length of a session id at a file name's start. */
public final class a_2 {
    public static final int f = 35;
}
