/*
 * Bridges the UPI SDK to one UPI app. The constructor turns the caller's InvocationHandler into a
 * Callback proxy, so every outcome reaches the caller as a Method plus its arguments.
 * checkForPaymentAvailability hands the app's package and MIN_VERSION_CODE to
 * UpiHelper.checkAppAvailability, then maps the code it returns to initialisation success or
 * failure. makePayment adds the app name and the version fields of GPay to the post data, reading
 * them at call time. It then routes the app's answer, errors and the no-app case to Callback.
 */
package com.payu.gpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.util.UpiHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * The GPay module, loaded by the UPI SDK's GpayWrapper through reflection: it reports to the
 * wrapper's InvocationHandler by the method names of Callback, and drives the GPay app through
 * intents.
 */
public class GPayWrapper {
    static final String PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";
    /** Oldest app version that answers the UPI intent with its result. */
    static final long MIN_VERSION_CODE = 10000;

    /** The calls the wrapper's InvocationHandler takes. */
    public interface Callback {
        /**
         * The handler matches calls by these names and argument orders, so renaming or reordering
         * a method changes what the handler must recognise.
         */
        void onPaymentInitialisationSuccess();

        void onPaymentInitialisationFailure(int code, String message);

        /**
         * makePayment passes UpiHelper.responseJson of the app's answer first and the raw answer
         * text second.
         */
        void onPaymentSuccess(String payuResponse, String merchantResponse);

        void onPaymentFailure(String payuResponse, String merchantResponse);

        void onGpayErrorReceived(int code, String message);

        void onBackApprove();

        void onBackDismiss();

        void onPaymentTerminate();
    }

    private final Callback callback;

    GPayWrapper(InvocationHandler handler) {
        callback = (Callback) Proxy.newProxyInstance(Callback.class.getClassLoader(), new Class<?>[]{Callback.class}, handler);
    }

    public void checkForPaymentAvailability(Context context, String paymentOptionHash, String merchantKey, String userCredentials) {
        UpiHelper.checkAppAvailability(context, PaymentOption.TEZ.getPaymentName(), PACKAGE_NAME, MIN_VERSION_CODE,
                paymentOptionHash, merchantKey, userCredentials, (code, message) -> {
                    if (code == 0) {
                        callback.onPaymentInitialisationSuccess();
                    } else {
                        callback.onPaymentInitialisationFailure(code, message);
                    }
                });
    }

    public void makePayment(Activity activity, String postData, View progressView) {
        // postData is appended as is, so it must already be form-encoded; only the two version
        // values go through UpiHelper.encode.
        String form = postData + "&app=" + PaymentOption.TEZ.getPaymentName()
                + "&upi_sdk_version=" + UpiHelper.encode(GPay.upi_sdk_version)
                + "&cb_version_name=" + UpiHelper.encode(GPay.cb_version_name);
        UpiHelper.payThroughApp(activity, PACKAGE_NAME, form, progressView, new UpiHelper.AppPaymentListener() {
            @Override
            public void onAppResult(Intent request, String response) {
                // A null answer asks the user to confirm going back. Dismissing relaunches the
                // same request intent with this same listener, so the next answer returns here and
                // the cycle can repeat.
                if (response == null) {
                    UpiHelper.confirmBack(activity, callback::onBackApprove, () -> {
                        callback.onBackDismiss();
                        UpiHelper.launchApp(activity, request, this);
                    });
                } else if (UpiHelper.isSuccess(response)) {
                    callback.onPaymentSuccess(UpiHelper.responseJson(response), response);
                } else {
                    callback.onPaymentFailure(UpiHelper.responseJson(response), response);
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onGpayErrorReceived(code, message);
            }

            @Override
            public void onNoApp() {
                callback.onPaymentTerminate();
            }
        });
    }
}
