/*
 * Builds one CheckoutRequest per backend call (config, payment, saved-card delete), attaches the
 * caller's listener and executes it against a fixed path with headers taken from the session. Each
 * call picks its own HTTP method and retry policy, and the singleton holds no state between calls.
 */
package com.cashfree.pg.core.api;

import androidx.media3.exoplayer.ThreadHandler;

import com.cashfree.pg.base.ResponseListener;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.hidden.network.request.CheckoutRequest;
import com.cashfree.pg.network.RetryPolicy;
import com.cashfree.pg.network.BaseNetworkRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The checkout backend's calls, under NetworkRequest.baseUrl, each authorised by the session's
 * order id and token. Answers reach the listener on the executor's thread.
 */
public final class CFCorePaymentGatewayService {
    public static final String CONFIG_PATH = "/checkout/config";
    public static final String PAY_PATH = "/checkout/pay";
    public static final String SAVED_CARDS_PATH = "/checkout/saved-cards/";
    private static final CFCorePaymentGatewayService INSTANCE = new CFCorePaymentGatewayService();

    public static CFCorePaymentGatewayService getInstance() {
        return INSTANCE;
    }

    public void getConfig(CFSession session, ExecutorService executor, ResponseListener listener) {
        // The config is fetched with a GET and no body.
        CheckoutRequest request = new CheckoutRequest("config", BaseNetworkRequest.GET, null, new RetryPolicy(1, false), executor);
        request.setResponseListener(listener);
        request.execute(CONFIG_PATH, headers(session));
    }

    /** Not retried: a payment must not be made twice. */
    public void doPayment(CFPayment payment, ExecutorService executor, ResponseListener listener) {
        JSONObject body;
        try {
            // A payment method of null makes org.json drop the key, so the checkout payment itself
            // sends the body {}.
            body = new JSONObject().put("payment_method", payment.getPaymentMethod());
        } catch (JSONException jsonException) {
            // The checked JSONException is turned into an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(jsonException);
        }
        CheckoutRequest request = new CheckoutRequest("payment", BaseNetworkRequest.POST, body, new RetryPolicy(0, false), executor);
        request.setResponseListener(listener);
        request.execute(PAY_PATH, headers(payment.getCfSession()));
    }

    /**
     * The request runs on the handler's executor. The ThreadHandler, acting as listener, hands the
     * answer to its target on the UI thread.
     */
    public void deleteSavedCard(CFSession session, String instrumentId, ThreadHandler callback) {
        CheckoutRequest request = new CheckoutRequest("delete saved card", BaseNetworkRequest.DELETE, null, new RetryPolicy(0, false),
                callback.executor);
        request.setResponseListener(callback);
        // The instrument id is appended as it is, so "abc" gives "/checkout/saved-cards/abc".
        request.execute(SAVED_CARDS_PATH + instrumentId, headers(session));
    }

    private static Map<String, String> headers(CFSession session) {
        // A new map is built for each call, so header values from one session never carry over to
        // another request.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-order-id", session.getOrderId());
        headers.put("x-session-token", session.getPaymentSessionId());
        return headers;
    }
}
