package androidx.camera.camera2.internal;

/** Stand-in for CameraX camera2's session-config unpacker of the metering use case (a value only). */
public final class I {
}
