package com.google.firebase;

import android.os.ConditionVariable;

/** Stand-in for a merged condition variable: d() opens it. */
public final class b extends ConditionVariable {
    public void d() {
        open();
    }
}
