package androidx.camera.camera2.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/** Stand-in for CameraX camera2's capture-callback holder (CameraX is not served): b is the app's callback, c the completer of the request's future. */
public final class j {
    public final Object b;
    public CallbackToFutureAdapter.Completer c;

    public j(Object callback) {
        this.b = callback;
    }
}
