package androidx.media3.exoplayer.dash;

import com.google.common.collect.ImmutableList;

public final class a_2 {
    public final int b;
    public final int[] a;
    public final int c;
    public final int e;
    public final int f;
    public final int g;
    public final int d;
    public final ImmutableList h;

    /**
     * Parameter order differs from field order: the array is the third argument and d is the
     * seventh.
     */
    public a_2(int b, int c, int[] a, int e, int f, int g, int d, ImmutableList h) {
        this.b = b;
        this.a = a;
        this.c = c;
        this.e = e;
        this.f = f;
        this.g = g;
        this.d = d;
        this.h = h;
    }
}
