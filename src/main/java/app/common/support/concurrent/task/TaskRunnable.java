package app.common.support.concurrent.task;

import androidx.camera.camera2.internal.e;
import androidx.camera.camera2.internal.l;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Deferred camera-control step, chosen by type a. Type 3 applies the pending session config and
 * completes the completer c once a capture result carries that session update.
 */
public final class TaskRunnable implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public TaskRunnable(int type, Object target, Object argument) {
        this.a = type;
        this.b = target;
        this.c = argument;
    }

    @Override
    public void run() {
        if (a == 3) {
            l control = (l) b;
            control.b.add(new e(control.e(), (CallbackToFutureAdapter.Completer) c));
        }
    }
}
