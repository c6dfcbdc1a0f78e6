/*
 * Receives PhonePe payment callbacks from a WebView's JavaScript and turns them into one result
 * for the host activity. onPayuSuccess or onPayuFailure records the payment result and outcome,
 * logs an analytics event and starts a 100-second timer. A later onSuccess or onFailure stores the
 * response and finishes at once, cancelling that timer; otherwise the timer finishes with whatever
 * has been stored. onCancel finishes the activity as cancelled without the SDK callback, and
 * JavaScript calls arrive off the UI thread, so activity work is posted with runOnUiThread.
 */
package com.payu.phonepe.javascript;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.webkit.JavascriptInterface;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.phonepe.AnalyticsEvents;
import com.payu.phonepe.PhonePeLogger;
import com.payu.phonepe.PhonePeSdkHolder;
import com.payu.phonepe.R;

public class PhonePeJsBridge {
    private CountDownTimer timeoutTimer;
    /**
     * Text from onSuccess or onFailure; stays null if the timeout fires first.
     */
    String response;
    /**
     * Set by onPayuSuccess or onPayuFailure, and alone decides which SDK callback is used,
     * whichever of onSuccess or onFailure arrives.
     */
    Boolean success = false;
    private Activity activity;
    private String paymentResult;
    private PayUAnalytics analytics;

    public PhonePeJsBridge(Activity activity, PayUAnalytics analytics) {
        this.activity = activity;
        this.analytics = analytics;
    }

    @JavascriptInterface
    public void onSuccess(String result) {
        PhonePeLogger.log("Javascript onSuccess " + result);
        response = result;
        notifyResultAndFinish();
    }

    @JavascriptInterface
    public void onFailure(String result) {
        PhonePeLogger.log("Javascript onFailure Result " + result);
        response = result;
        notifyResultAndFinish();
    }

    @JavascriptInterface
    public void onSuccess() {
        PhonePeLogger.log("Javascript onSuccess ");
        onSuccess("");
    }

    @JavascriptInterface
    public void onCancel(String result) {
        PhonePeLogger.log("Javascript onCancel " + result);
        // The activity state is checked here and again inside the posted Runnable because the
        // activity can finish or be destroyed before the Runnable runs.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        Intent intent = new Intent();
                        // The cancel result goes under the payu_network_result string key and is
                        // returned with RESULT_CANCELED; the SDK callback is not invoked on this
                        // path.
                        intent.putExtra(activity.getString(R.string.payu_network_result), result);
                        activity.setResult(Activity.RESULT_CANCELED, intent);
                        activity.finish();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onCancel() {
        PhonePeLogger.log("Javascript onCancel ");
        onCancel("");
    }

    @JavascriptInterface
    public void onPayuSuccess(String result) {
        PhonePeLogger.log("Javascript onPayuSuccess " + result);
        success=true;
        trackEvent("trxn_status_phonepe_sdk", "success_transaction");
        this.paymentResult = result;
        PhonePeLogger.log("onPayUSucess " + result);
        startTimeout();
    }

    @JavascriptInterface
    public void onPayuFailure(String result) {
        PhonePeLogger.log("Javascript onPayuFailure Result " + result);
        // With no activity, the outcome and payment result keep their earlier values, yet the
        // timer still starts.
        if (activity != null ) {
            success=false;
            trackEvent("trxn_status_phonepe_sdk", "failure_transaction");
            this.paymentResult = result;
        }
        startTimeout();
    }

    public void trackEvent(String eventName, String eventValue) {
        try {
            // Null or blank values are not logged; others are lowercased, and any failure, such as
            // a null activity, is printed and swallowed.
            if (eventValue != null && !eventValue.trim().equalsIgnoreCase("")) {
                analytics.log(AnalyticsEvents.build(activity.getApplicationContext(), eventName, eventValue.toLowerCase(), null, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyResultAndFinish() {
        // Cancelling first keeps the pending timeout from calling back again after this result.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        // For example, onPayuSuccess followed by onFailure still reports
                        // onPaymentOptionSuccess, because only success is consulted.
                        if (success) {
                            PhonePeSdkHolder.SINGLETON.getCallback().onPaymentOptionSuccess(paymentResult, response);
                        } else {
                            PhonePeSdkHolder.SINGLETON.getCallback().onPaymentOptionFailure(paymentResult, response);
                        }
                        activity.finish();
                    }
                }
            });
        }
    }

    public void startTimeout() {
        // Runs 100 000 ms with one-second ticks; each call replaces the stored timer reference
        // with a new started timer.
        timeoutTimer = new CountDownTimer(100000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // On expiry, finishes through the same path as a JavaScript result, with response
                // possibly still null.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                notifyResultAndFinish();
                            }
                        }
                    });
                }
            }
        }.start();
    }
}
