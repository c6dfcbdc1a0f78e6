package androidx.window.core;

import java.lang.reflect.Method;

/** Stand-in for the window library's subscription: remove method a, component b, consumer c. */
public final class e {
    public final Method a;
    public final Object b;
    public final Object c;

    public e(Method removeMethod, Object component, Object consumer) {
        this.a = removeMethod;
        this.b = component;
        this.c = consumer;
    }
}
