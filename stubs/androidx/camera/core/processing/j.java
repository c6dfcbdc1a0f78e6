package androidx.camera.core.processing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/** Stand-in for CameraX's settable surface: p completes its surface future. */
public final class j {
    public CallbackToFutureAdapter.Completer p;
}
