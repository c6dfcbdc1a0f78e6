package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Forwards onCaptureSequenceCompleted to the callback wrapped in a. It passes the session,
 * sequence id and last frame number captured at construction.
 */
public final class d implements Runnable {
    public final androidx.camera.camera2.internal.j a;
    public final CameraCaptureSession b;
    public final int c;
    public final long d;

    public d(androidx.camera.camera2.internal.j callback, CameraCaptureSession session, int sequenceId, long frameNumber) {
        this.a = callback;
        this.b = session;
        this.c = sequenceId;
        this.d = frameNumber;
    }

    @Override
    public final void run() {
        ((CameraCaptureSession.CaptureCallback) this.a.b).onCaptureSequenceCompleted(this.b, this.c, this.d);
    }
}
