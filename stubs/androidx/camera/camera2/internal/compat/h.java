package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/** Stand-in for CameraX camera2's state-callback holder: a is the app's session StateCallback. */
public final class h {
    public final CameraCaptureSession.StateCallback a;

    public h(CameraCaptureSession.StateCallback callback) {
        this.a = callback;
    }
}
