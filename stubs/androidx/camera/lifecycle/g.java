package androidx.camera.lifecycle;

/** Stand-in for CameraX lifecycle's camera provider (a value only). */
public final class g {
}
