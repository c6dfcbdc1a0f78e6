package com.google.firebase.crashlytics.internal.model;

/** Stand-in for Crashlytics' report model (a type only). */
public abstract class s0 {
}
