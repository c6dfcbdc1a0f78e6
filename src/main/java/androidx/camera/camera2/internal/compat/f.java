package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Posts one session state callback to the callback held in the wrapper. Values 0 to 4 of a pick
 * onActive through onReady in order, and any other value becomes onConfigureFailed.
 */
public final class f implements Runnable {
    // Selects which state callback run() forwards.
    public final int a;
    public final h b;
    public final CameraCaptureSession c;

    public f(h wrapper, CameraCaptureSession session, int type) {
        this.a = type;
        this.b = wrapper;
        this.c = session;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                this.b.a.onActive(this.c);
                return;
            case 1:
                this.b.a.onClosed(this.c);
                return;
            case 2:
                this.b.a.onCaptureQueueEmpty(this.c);
                return;
            case 3:
                this.b.a.onConfigured(this.c);
                return;
            case 4:
                this.b.a.onReady(this.c);
                return;
            default:
                this.b.a.onConfigureFailed(this.c);
                return;
        }
    }
}
