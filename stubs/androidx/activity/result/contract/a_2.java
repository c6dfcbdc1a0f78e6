package androidx.activity.result.contract;

/** Stand-in for a merged holder of the transport runtime's application context a. */
public final class a_2 {
    public final Object a;

    public a_2(Object context) {
        this.a = context;
    }
}
