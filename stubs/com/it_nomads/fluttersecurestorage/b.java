package com.it_nomads.fluttersecurestorage;

import io.flutter.plugin.common.MethodChannel;

/** Stand-in for the secure-storage plugin's result wrapper: a is the Dart call's result. */
public final class b {
    public final MethodChannel.Result a;

    public b(MethodChannel.Result result) {
        this.a = result;
    }
}
