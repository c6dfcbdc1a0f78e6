/*
 * Base for capture session event callbacks: subclasses must implement the four abstract methods,
 * while the other four hooks, including one that also takes a Surface, default to doing nothing.
 */
package androidx.camera.camera2.internal;

import android.view.Surface;

public abstract class i0 {
    public abstract void d(m0 session);

    public abstract void e(m0 session);

    public abstract void f(m0 session);

    public abstract void g(m0 session);

    public void a(m0 session) {
    }

    public void b(m0 session) {
    }

    public void c(m0 session) {
    }

    public void h(m0 session, Surface surface) {
    }
}
