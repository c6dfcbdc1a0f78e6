/*
 * Subclasses fix the name, content type, retry policy, executor and method through the constructor
 * and may override body(). executeSync() reads these, the protected networkChecks, and the url and
 * headers it is given. Each try opens a fresh HttpURLConnection and disconnects it in finally. The
 * listener then gets either onResponse with the raw 2xx body or onFailure with the last try's code
 * and message.
 */
package com.cashfree.pg.network;

import com.cashfree.pg.base.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * An HTTP call: its settings, and executeSync() that runs it on the calling thread.
 * A try is made only while the connectivity check passes; an unreachable host or a 5xx answer is
 * tried again as the retry policy allows, a 4xx answer is not. A failed answer's body, if any, is
 * the failure's message.
 */
public abstract class BaseNetworkRequest {
  /**
   * Method codes; executeSync sends POST for POST, DELETE for DELETE and GET for any other value.
   */
  public static final int GET = 1;
  public static final int POST = 2;
  public static final int DELETE = 3;
  private static final int TIMEOUT_MS = 15000;

  public final String name;
  public final ContentType contentType;
  public final RetryPolicy retryPolicy;
  public final ExecutorService executor;
  public final int method;
  protected NetworkStatus networkChecks;
  protected ResponseListener responseListener;

  protected BaseNetworkRequest(String name, ContentType contentType, RetryPolicy retryPolicy, ExecutorService executor, int method) {
    this.name = name;
    this.contentType = contentType;
    this.retryPolicy = retryPolicy;
    this.executor = executor;
    this.method = method;
  }

  /** The request body; null for none. */
  protected byte[] body() {
    return null;
  }

  public static void executeSync(BaseNetworkRequest request, String url, Map<String, String> headers, ResponseListener listener) {
    int code = 0;
    String message = "No internet connection";
    // There are maxRetries + 1 tries in all, so maxRetries 2 gives tries 0, 1 and 2; a negative
    // maxRetries runs none and reports code 0 with the initial message.
    for (int attempt = 0; attempt <= request.retryPolicy.maxRetries; attempt++) {
      if (attempt > 0) {
        try {
          // With backoff the waits before tries 1, 2 and 3 are 500, 1000 and 2000 ms; without it,
          // each wait is 500 ms.
          Thread.sleep(request.retryPolicy.delayBeforeRetry(attempt));
        } catch (InterruptedException interrupted) {
          // Restores the interrupt flag and stops retrying; the last failure is then reported.
          Thread.currentThread().interrupt();
          break;
        }
      }
      // A failed check still uses up a try and resets the failure to code 0.
      if (request.networkChecks != null && !request.networkChecks.isNetworkConnected()) {
        code = 0;
        message = "No internet connection";
        continue;
      }
      HttpURLConnection connection = null;
      try {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(request.method == POST ? "POST" : request.method == DELETE ? "DELETE" : "GET");
        if (headers != null) {
          for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
          }
        }
        byte[] body = request.body();
        if (body != null) {
          connection.setDoOutput(true);
          // Set after the caller's headers, so it replaces any Content-Type they held; with no
          // body there is no output stream and no Content-Type.
          connection.setRequestProperty("Content-Type", request.contentType.value);
          try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
          }
        }
        code = connection.getResponseCode();
        // Any code from 200 to 299 is success; returning skips onFailure, while finally still
        // disconnects.
        if (code / 100 == 2) {
          listener.onResponse(read(connection.getInputStream()));
          return;
        }
        InputStream error = connection.getErrorStream();
        String answer = error == null ? "" : new String(read(error), StandardCharsets.UTF_8);
        // An empty or absent error body becomes the request name with the code, e.g. "name: HTTP
        // 404".
        message = answer.isEmpty() ? request.name + ": HTTP " + code : answer;
        // Every non-2xx code below 500 ends the retries, including a -1 for an answer that is not
        // valid HTTP; 5xx codes go on to the next try.
        if (code < 500) {
          break;
        }
      } catch (IOException failure) {
        // Connection and stream failures, a malformed url among them, are retried with code 0.
        code = 0;
        message = request.name + ": " + failure;
      } finally {
        if (connection != null) {
          connection.disconnect();
        }
      }
    }
    listener.onFailure(code, message);
  }

  /**
   * Drains the stream in 8 KB chunks until read returns -1, and closes it through
   * try-with-resources even on failure.
   */
  private static byte[] read(InputStream in) throws IOException {
    try (InputStream input = in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = input.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    }
  }
}
