package androidx.window.core;

import androidx.window.layout.adapter.extensions.b;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/** Stand-in for the window library's consumer handler: accept(value) hands a value of class a to callback b. */
public final class d implements InvocationHandler {
    private final KClass<?> a;
    private final b b;

    public d(KClass<?> clazz, b callback) {
        this.a = clazz;
        this.b = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "accept":
                b.invoke(JvmClassMappingKt.getJavaClass(a).cast(args[0]));
                return null;
            case "equals":
                return proxy == args[0];
            // Every other call, toString included, gets this label here, while the window library
            // throws for methods other than its four.
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "Consumer(" + a + ")";
        }
    }
}
