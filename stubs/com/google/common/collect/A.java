package com.google.common.collect;

import java.util.ArrayList;

/** Stand-in for a renamed Guava internal: a() a new empty list. */
public final class A {
    public static ArrayList<Object> a() {
        return new ArrayList<>();
    }
}
