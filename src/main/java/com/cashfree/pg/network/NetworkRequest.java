package com.cashfree.pg.network;

import androidx.camera.camera2.internal.compat.c;

import com.cashfree.pg.base.ResponseListener;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * A request run on its executor. A url starting with "/" is taken relative to baseUrl, the
 * backend's address that the host sets.
 */
public abstract class NetworkRequest extends BaseNetworkRequest {
  /**
   * Read each time a relative url is resolved, so it must be set before execute is called.
   */
  public static String baseUrl;

  protected NetworkRequest(String name, ContentType contentType, RetryPolicy retryPolicy, ExecutorService executor, int method) {
    super(name, contentType, retryPolicy, executor, method);
  }

  public void setResponseListener(ResponseListener responseListener) {
    this.responseListener = responseListener;
  }

  public void setNetworkChecks(NetworkStatus networkChecks) {
    this.networkChecks = networkChecks;
  }

  /**
   * "/orders" becomes baseUrl followed by "/orders". Any other url is used as given.
   */
  public static String resolve(String url) {
    return url.startsWith("/") ? baseUrl + url : url;
  }

  /**
   * The url is resolved and the listener is read now, on the caller's thread. A listener set later
   * does not reach this call.
   */
  public void execute(String url, Map<String, String> headers) {
    executor.execute(new c(this, resolve(url), headers, responseListener, 6));
  }
}
