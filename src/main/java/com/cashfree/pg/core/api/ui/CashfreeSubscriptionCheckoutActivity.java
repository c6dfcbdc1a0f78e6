package com.cashfree.pg.core.api.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.camera.camera2.internal.h;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.ui.hidden.channel.PaymentResult;
import com.cashfree.pg.ui.hidden.channel.UiChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * The subscription checkout: the host starts it with the subscription's session (EXTRA_SESSION,
 * the subscription id as the order id). It opens the backend's authorisation page for the
 * subscription, which reports the customer's answer to the bridge; the answer ends the checkout
 * on the result channel.
 */
public final class CashfreeSubscriptionCheckoutActivity extends Activity {
    public static final String EXTRA_SESSION = "cf_subscription_session";
    public static final String CHECKOUT_PATH = "/subscription/checkout";
    /** The page's answer: authorised. */
    public static final int AUTHORISED = 1;
    private CFSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must put EXTRA_SESSION. Without it the session is null and the header lines
        // below throw.
        session = (CFSession) getIntent().getSerializableExtra(EXTRA_SESSION);
        WebView page = new WebView(this);
        setContentView(page);
        page.getSettings().setJavaScriptEnabled(true);
        // The page reaches onResult through the name "CFSubscription". Renaming it cuts off the
        // page's answer.
        page.addJavascriptInterface(this, "CFSubscription");
        // The page gets the subscription only from these headers, since the url carries just the
        // path.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-order-id", session.getOrderId());
        headers.put("x-session-token", session.getPaymentSessionId());
        page.loadUrl(NetworkRequest.resolve(CHECKOUT_PATH), headers);
    }

    /** Called by the page, on the page's thread: the answer is handled on the UI thread. */
    @JavascriptInterface
    public void onResult(int status) {
        runOnUiThread(new h(status, 4, this));
    }

    /**
     * Any status other than AUTHORISED counts as failure. The result goes out on the channel
     * before the activity finishes.
     */
    public static void finishWithResult(CashfreeSubscriptionCheckoutActivity activity, int status) {
        // The subscription id travels as the order id in both outcomes.
        UiChannel.instance.onResult(status == AUTHORISED
                ? new PaymentResult(PaymentResult.Event.onVerify, activity.session.getOrderId(), null)
                : new PaymentResult(PaymentResult.Event.onFailure, activity.session.getOrderId(),
                        new CFErrorResponse("FAILED", "The subscription was not authorised.")));
        activity.finish();
    }
}
