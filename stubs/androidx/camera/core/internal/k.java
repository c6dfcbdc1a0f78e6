package androidx.camera.core.internal;

import androidx.camera.core.impl.c;

/** Stand-in for CameraX's target config options: x4 the target class, w4 the target name. */
public interface k {
    c x4 = new c("target.class", Class.class, null);
    c w4 = new c("target.name", String.class, null);
}
