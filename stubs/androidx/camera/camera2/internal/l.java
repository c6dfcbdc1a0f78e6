package androidx.camera.camera2.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX camera2's camera control: its camera executor c_3, the listeners b of the
 * capture results, and the id d of the last session update.
 */
public final class l {
    public final Executor c_3;
    public final List<k> b = new CopyOnWriteArrayList<>();
    public long d;

    public l(Executor executor) {
        this.c_3 = executor;
    }

    /** Applies the pending session config; its requests are tagged with the returned update id. */
    public long e() {
        return ++d;
    }
}
