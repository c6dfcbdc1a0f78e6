package app.common.support.concurrent.task;

import androidx.camera.camera2.internal.e;
import androidx.camera.camera2.internal.l;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Deferred camera-control step, chosen by its type. Type 3 applies the pending session config and
 * completes the completer argument once a capture result carries that session update.
 */
public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        // Other types do nothing. Type 3 needs target to be an l and argument a
        // CallbackToFutureAdapter.Completer, or the casts throw.
        if (type == 3) {
            l control = (l) target;
            control.b.add(new e(control.e(), (CallbackToFutureAdapter.Completer) argument));
        }
    }
}
