/*
 * Queues runnables on the main thread, so even a call made from the main thread runs later rather
 * than inline.
 */
package com.cashfree.pg.core.api.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static void runOnUIThread(Runnable runnable) {
        UI.post(runnable);
    }
}
