package androidx.camera.core.processing;

import androidx.camera.core.z;

import java.util.Map;

/** Stand-in for CameraX's surface processor: a is its renderer, set up by e(input, shaders). */
public final class c {
    public final Renderer a;

    public c(Renderer renderer) {
        this.a = renderer;
    }

    /** The GL renderer (a device part): throws when it cannot be set up for the input. */
    public interface Renderer {
        void e(z input, Map shaderOverrides);
    }
}
