package androidx.media3.exoplayer;

import java.util.concurrent.ExecutorService;

/**
 * The second checkout's thread handler: c_3 is the executor its network calls run on.
 */
public final class P {
    public final Object c_3;

    public P(ExecutorService executor) {
        this.c_3 = executor;
    }
}
