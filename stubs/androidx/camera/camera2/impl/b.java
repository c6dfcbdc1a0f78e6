package androidx.camera.camera2.impl;

import androidx.camera.core.impl.L;
import androidx.camera.core.impl.l0;

/** Stand-in for CameraX camera2's implementation config: reads its options from the config a. */
public final class b implements l0 {
    public final L a;

    public b(L config, int kind) {
        this.a = config;
    }

    @Override
    public L n() {
        return a;
    }
}
