/*
 * Builds an OkHttp call from each PayUNetworkData on one shared client and posts the outcome
 * through ResponseForwarder on the main thread. Each instance keeps its in-flight calls in a list
 * that cancel() works through. Network failures, unreadable bodies and unparsable URLs all reach
 * the listener as an empty body with no response, which ResponseForwarder reports as status 0.
 */
package com.payu.otpassist.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends backend calls off the main thread and hands each reply to its listener on the main
 * thread. cancel() drops the calls still in flight: their listeners hear nothing.
 */
public final class PayUNetworkHandler {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write because OkHttp threads remove entries while callers add them and cancel()
     * iterates over them.
     */
    private final List<Call> calls = new CopyOnWriteArrayList<>();

    public void executeApi(PayUNetworkData data, PayUAsyncTaskResponse listener) {
        HttpUrl url = data.getUrl() == null ? null : HttpUrl.parse(data.getUrl());
        if (url == null) {
            // Posted rather than called directly, so the listener always runs later on the main
            // thread and never inside executeApi.
            MAIN.post(() -> ResponseForwarder.forward(null, listener, data, ""));
            return;
        }
        Request.Builder request = new Request.Builder().url(url);
        if (data.getHeaders() != null) {
            for (Map.Entry<String, String> header : data.getHeaders().entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        if (data.getCookiesList() != null && !data.getCookiesList().isEmpty()) {
            request.header("Cookie", data.getCookiesList());
        }
        if ("GET".equals(data.getRequestType())) {
            request.get();
        } else {
            String body = data.getRequest() == null ? "" : data.getRequest();
            request.method(data.getRequestType(), RequestBody.create(body, MediaType.get(data.getContentType())));
        }
        // newBuilder shares the client's connection pool and dispatcher; only the call timeout
        // differs per request.
        Call call = CLIENT.newBuilder().callTimeout(data.getTimeOut(), TimeUnit.SECONDS).build()
                .newCall(request.build());
        calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, null, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try block closes the response, and a failure while reading the body is
                // treated like a network failure.
                try (Response reply = response) {
                    deliver(call, reply, reply.body().string());
                } catch (IOException e) {
                    deliver(call, null, "");
                }
            }

            private void deliver(Call call, Response response, String body) {
                calls.remove(call);
                // A call canceled before its reply arrives posts nothing, so its listener never
                // hears back.
                if (!call.isCanceled()) {
                    MAIN.post(() -> ResponseForwarder.forward(response, listener, data, body));
                }
            }
        });
    }

    public void cancel() {
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }
}
