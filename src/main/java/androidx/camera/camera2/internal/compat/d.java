package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;

/**
 * Forwards onCaptureSequenceCompleted to the callback wrapped in callback. It passes the session,
 * sequence id and last frame number captured at construction.
 */
public final class d implements Runnable {
    public final androidx.camera.camera2.internal.j callback;
    public final CameraCaptureSession session;
    public final int sequenceId;
    public final long frameNumber;

    public d(androidx.camera.camera2.internal.j callback, CameraCaptureSession session, int sequenceId, long frameNumber) {
        this.callback = callback;
        this.session = session;
        this.sequenceId = sequenceId;
        this.frameNumber = frameNumber;
    }

    @Override
    public final void run() {
        ((CameraCaptureSession.CaptureCallback) this.callback.b).onCaptureSequenceCompleted(this.session, this.sequenceId, this.frameNumber);
    }
}
