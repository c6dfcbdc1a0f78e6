package androidx.media3.exoplayer.trackselection;

import com.google.common.collect.Ordering;

/** Stand-in for media3's track selector statics: j_3 orders format values. */
public final class q {
    public static final Ordering<Integer> j_3 = Ordering.natural();
}
