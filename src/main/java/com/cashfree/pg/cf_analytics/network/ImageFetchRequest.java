/*
 * Declares an image request that passes its name, content type, retry policy, executor and method
 * straight to NetworkRequest and adds nothing of its own.
 */
package com.cashfree.pg.cf_analytics.network;

import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.RetryPolicy;

import java.util.concurrent.ExecutorService;

/**
 * Request of an image; the listener gets its bytes.
 */
public final class ImageFetchRequest extends NetworkRequest {
    public ImageFetchRequest(String name, ContentType contentType, RetryPolicy retryPolicy, ExecutorService executor, int method) {
        super(name, contentType, retryPolicy, executor, method);
    }
}
