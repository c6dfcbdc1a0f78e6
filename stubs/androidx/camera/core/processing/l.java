package androidx.camera.core.processing;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/** Stand-in for CameraX's surface output: k completes its close future. */
public final class l {
    public CallbackToFutureAdapter.Completer k;
}
