package androidx.camera.core.processing.concurrent;

import androidx.camera.core.processing.c;

/** Stand-in for CameraX's dual-camera surface processor: a is its renderer. */
public final class e {
    public final c.Renderer a;

    public e(c.Renderer renderer) {
        this.a = renderer;
    }
}
