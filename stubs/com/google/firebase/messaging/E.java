package com.google.firebase.messaging;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for a Firebase merged continuation (outside code): answers the object a it holds once
 * the task before it succeeds. Only the tag 4 use (the fetch response) is called.
 */
public final class E implements SuccessContinuation {
    public final Object a;
    public final int b;

    public E(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public Task then(Object ignored) {
        return Tasks.forResult(a);
    }
}
