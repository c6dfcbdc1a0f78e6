package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Posts one session state callback to the callback held in the wrapper. Values 0 to 4 of type pick
 * onActive through onReady in order, and any other value becomes onConfigureFailed.
 */
public final class f implements Runnable {
    // Selects which state callback run() forwards.
    public final int type;
    public final h wrapper;
    public final CameraCaptureSession session;

    public f(h wrapper, CameraCaptureSession session, int type) {
        this.type = type;
        this.wrapper = wrapper;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.wrapper.a.onActive(this.session);
                return;
            case 1:
                this.wrapper.a.onClosed(this.session);
                return;
            case 2:
                this.wrapper.a.onCaptureQueueEmpty(this.session);
                return;
            case 3:
                this.wrapper.a.onConfigured(this.session);
                return;
            case 4:
                this.wrapper.a.onReady(this.session);
                return;
            default:
                this.wrapper.a.onConfigureFailed(this.session);
                return;
        }
    }
}
