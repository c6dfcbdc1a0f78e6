/*
 * Shows the wallet's web checkout in a WebView with JavaScript on, loading the address from the
 * starting intent's EXTRA_URL. The page's script reaches a bridge object registered under
 * BRIDGE_NAME. Back asks the user to confirm: approving reports onBackApprove and closes the
 * screen, while dismissing reports onBackDismiss.
 */
package com.payu.phonepe;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.payu.phonepe.javascript.PhonePeJsBridge;
import com.payu.upisdk.util.LoggingUtils;
import com.payu.upisdk.util.UpiHelper;

/**
 * The wallet's web checkout: loads the page at EXTRA_URL, whose script reports through
 * PhonePeJsBridge. Back asks whether to cancel the payment.
 */
public class PhonePeWebActivity extends Activity {
    static final String EXTRA_URL = "url";
    public static final String BRIDGE_NAME = "PhonePeJsBridge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonepe_web);
        WebView webView = findViewById(R.id.phonepe_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new PhonePeJsBridge(this, LoggingUtils.getAnalytics(this)), BRIDGE_NAME);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // The callback is read when Back is pressed, so it is the one the latest payment start
        // stored in the holder.
        PhonePeWrapper.Callback callback = PhonePeSdkHolder.SINGLETON.getCallback();
        UpiHelper.confirmBack(this, () -> {
            callback.onBackApprove();
            finish();
        }, callback::onBackDismiss);
    }
}
