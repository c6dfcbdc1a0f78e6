package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.view.Surface;

import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundExecutor;

/**
 * Works like c but carries an extra long, value, which is passed as the last argument. type picks the
 * capture-buffer-lost forward for 0 and the background-executor call for any other value.
 */
public final class e implements Runnable {
    // Selects which deferred call run() performs.
    public final int type;
    public final Object receiver;
    public final Object first;
    public final Object second;
    public final Object third;
    public final long value;

    public e(Object receiver, Object first, Object second, Object third, long value, int type) {
        this.type = type;
        this.receiver = receiver;
        this.first = first;
        this.second = second;
        this.third = third;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((CameraCaptureSession.CaptureCallback) ((androidx.camera.camera2.internal.j) this.receiver).b).onCaptureBufferLost((CameraCaptureSession) this.first, (CaptureRequest) this.second, (Surface) this.third, this.value);
                return;
            default:
                FlutterFirebaseMessagingBackgroundExecutor.b((FlutterFirebaseMessagingBackgroundExecutor) this.receiver, (FlutterLoader) this.first, (Handler) this.second, (FlutterShellArgs) this.third, this.value);
                return;
        }
    }
}
