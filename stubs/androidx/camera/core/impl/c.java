package androidx.camera.core.impl;

/** Stand-in for CameraX's config option: id a, value class b. */
public final class c {
    public final String a;
    public final Class b;

    public c(String id, Class valueClass, Object token) {
        this.a = id;
        this.b = valueClass;
    }

    @Override
    public String toString() {
        return a;
    }
}
