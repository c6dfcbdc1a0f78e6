package androidx.camera.camera2.internal;

import com.google.android.datatransport.runtime.scheduling.a_2;

import java.util.concurrent.Callable;

/** Stand-in for a merged deferred call of the transport runtime: kind 5 stores the event c for target b in scheduler a's store. */
public final class T implements Callable<Object> {
    private final Object a;
    private final Object b;
    private final Object c;
    private final int d;

    public T(Object scheduler, Object target, Object event, int kind) {
        this.a = scheduler;
        this.b = target;
        this.c = event;
        this.d = kind;
    }

    @Override
    public Object call() {
        if (d == 5) {
            ((a_2) a).e.a((com.google.android.datatransport.runtime.j) b, (com.google.android.datatransport.runtime.i) c);
        }
        return null;
    }
}
