package androidx.camera.core.impl;

/** Stand-in for CameraX's use-case config: its capture type v() and two of its options. */
public interface E0 extends l0 {
    c m4 = new c("useCase.sessionConfigUnpacker", Object.class, null);
    c q4 = new c("useCase.zslDisabled", Boolean.class, null);

    G0 v();
}
