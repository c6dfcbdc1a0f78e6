package com.payu.otpassist.network;

import okhttp3.Headers;

/** Receives a backend reply on the main thread; statusCode 0 means the call got no reply. */
public interface PayUAsyncTaskResponse {
    /**
     * One listener can serve several calls by branching on type.
     */
    void onPayUAsyncTaskResponse(String type, String response, Headers headers, int statusCode);
}
