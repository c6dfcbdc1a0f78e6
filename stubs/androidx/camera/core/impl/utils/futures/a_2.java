package androidx.camera.core.impl.utils.futures;

import com.google.common.util.concurrent.ListenableFuture;

/** Stand-in for CameraX's asynchronous function of its future chains. */
public interface a_2 {
    ListenableFuture apply(Object input);
}
