package androidx.camera.camera2.internal;

import android.hardware.camera2.TotalCaptureResult;

/** Stand-in for CameraX camera2's capture-result listener: true when it is done and can be removed. */
public interface k {
    boolean a(TotalCaptureResult result);
}
