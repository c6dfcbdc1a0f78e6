/*
 * Describes a checkout backend call whose body, when present, is a JSON object sent as UTF-8 text
 * under the JSON content type.
 */
package com.cashfree.pg.core.hidden.network.request;

import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.RetryPolicy;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * A call to the checkout backend, with a JSON body or none.
 */
public final class CheckoutRequest extends NetworkRequest {
    private final JSONObject body;

    /**
     * The name, retry policy, executor and method go straight to NetworkRequest; only the body is
     * kept here.
     */
    public CheckoutRequest(String name, int method, JSONObject body, RetryPolicy retryPolicy, ExecutorService executor) {
        super(name, ContentType.APPLICATION_JSON, retryPolicy, executor, method);
        this.body = body;
    }

    @Override
    protected byte[] body() {
        // A null body yields null bytes rather than an empty array.
        return body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
