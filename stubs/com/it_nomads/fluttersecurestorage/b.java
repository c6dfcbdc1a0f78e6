package com.it_nomads.fluttersecurestorage;

/** Stand-in for the secure-storage plugin's result wrapper: a is the Dart call's result. */
public final class b {
    public final Result a;

    public b(Result result) {
        this.a = result;
    }

    /** The method-call result of the Flutter engine. */
    public interface Result {
        void error(String code, String message, Object details);
    }
}
