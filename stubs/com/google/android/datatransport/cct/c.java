package com.google.android.datatransport.cct;

import android.os.Build;

import com.google.android.datatransport.runtime.backends.i;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the transport library's clearcut backend: a() adds the device metadata it sends with an event. */
public final class c implements i {
    public com.google.android.datatransport.runtime.i a(com.google.android.datatransport.runtime.i event) {
        Map<String, String> metadata = new HashMap<>(event.b);
        metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        metadata.put("model", Build.MODEL);
        return new com.google.android.datatransport.runtime.i(event.a, metadata);
    }
}
