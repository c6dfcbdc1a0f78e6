package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.view.Surface;

import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundExecutor;

/**
 * Works like c but carries an extra long, b, which is passed as the last argument. a picks the
 * capture-buffer-lost forward for 0 and the background-executor call for any other value.
 */
public final class e implements Runnable {
    // Selects which deferred call run() performs.
    public final int a;
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;
    public final long b;

    public e(Object receiver, Object first, Object second, Object third, long value, int type) {
        this.a = type;
        this.c = receiver;
        this.d = first;
        this.e = second;
        this.f = third;
        this.b = value;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ((CameraCaptureSession.CaptureCallback) ((androidx.camera.camera2.internal.j) this.c).b).onCaptureBufferLost((CameraCaptureSession) this.d, (CaptureRequest) this.e, (Surface) this.f, this.b);
                return;
            default:
                FlutterFirebaseMessagingBackgroundExecutor.b((FlutterFirebaseMessagingBackgroundExecutor) this.c, (FlutterLoader) this.d, (Handler) this.e, (FlutterShellArgs) this.f, this.b);
                return;
        }
    }
}
