package androidx.media3.exoplayer.audio;

import java.util.concurrent.ExecutorService;

/** Stand-in for media3's audio sink statics: lock m0, pending releases o0, release executor n0_2. */
public final class J {
    public static final Object m0 = new Object();
    public static int o0;
    public static ExecutorService n0_2;
}
