package androidx.camera.camera2.internal;

/** Stand-in for CameraX camera2's metering-repeating session, named as a config's target class. */
public final class f0 {
}
