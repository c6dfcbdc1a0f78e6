package com.payu.otpassist.network;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Hands a reply of PayUNetworkHandler to its listener, on the main thread: the call's type, the
 * body, headers and HTTP code; no response means the call failed (code 0). The dispatch class
 * androidx.camera.camera2.internal.compat.c (case 11) calls it too.
 */
public final class ResponseForwarder {
    /**
     * No response gives empty headers and code 0, so a listener tells a failed call from any HTTP
     * reply by the code.
     */
    public static void forward(Response response, PayUAsyncTaskResponse listener, PayUNetworkData data, String body) {
        listener.onPayUAsyncTaskResponse(data.getType(), body,
                response != null ? response.headers() : Headers.of(), response != null ? response.code() : 0);
    }
}
