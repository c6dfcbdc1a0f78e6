package com.payu.samsungpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.util.UpiHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * The Samsung Pay module, loaded by the UPI SDK's SamsungPayWrapper through reflection: it reports
 * to the wrapper's InvocationHandler by the method names of Callback, and drives the Samsung Pay
 * app through intents.
 */
public class SamsungWrapper {
    static final String PACKAGE_NAME = "com.samsung.android.spay";
    /** Oldest app version that takes UPI payments. */
    static final long MIN_VERSION_CODE = 300000000;

    /** The calls the wrapper's InvocationHandler takes. */
    public interface Callback {
        void onSamsungPayInitialisationSuccess();

        void onSamsungPayInitialisationFailure(int code, String message);

        void onSamsungPaySuccess(String response);

        void onSamsungPayFailure(String response);
    }

    private final Callback callback;

    SamsungWrapper(InvocationHandler handler) {
        // Every Callback call is forwarded to the handler by its Method, so renaming a method
        // changes what the wrapper receives.
        callback = (Callback) Proxy.newProxyInstance(Callback.class.getClassLoader(), new Class<?>[]{Callback.class}, handler);
    }

    /**
     * The wrapper hands on what the checkout passed to PaymentWrapper.checkPaymentAvailability:
     * the payment option hash, the merchant key and the user credentials.
     */
    public void checkSamsungPayAvailability(String paymentOptionHash, String merchantKey, String userCredentials, Context context) {
        UpiHelper.checkAppAvailability(context, PaymentOption.SAMSUNGPAY.getPaymentName(), PACKAGE_NAME, MIN_VERSION_CODE,
                paymentOptionHash, merchantKey, userCredentials, (code, message) -> {
                    // Code 0 is the only success. Any other code goes to the wrapper with its
                    // message.
                    if (code == 0) {
                        callback.onSamsungPayInitialisationSuccess();
                    } else {
                        callback.onSamsungPayInitialisationFailure(code, message);
                    }
                });
    }

    public void makePayment(Activity activity, String postData) {
        // postData is appended as is, so it must already be form-encoded.
        String form = postData + "&app=" + PaymentOption.SAMSUNGPAY.getPaymentName();
        UpiHelper.payThroughApp(activity, PACKAGE_NAME, form, null, new UpiHelper.AppPaymentListener() {
            @Override
            public void onAppResult(Intent request, String response) {
                // A null response counts as failure and is passed on as null.
                if (response != null && UpiHelper.isSuccess(response)) {
                    callback.onSamsungPaySuccess(UpiHelper.responseJson(response));
                } else {
                    callback.onSamsungPayFailure(response == null ? null : UpiHelper.responseJson(response));
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onSamsungPayFailure(message);
            }

            @Override
            public void onNoApp() {
                // Reported as a failure, not an initialisation error, since availability was
                // checked earlier.
                callback.onSamsungPayFailure(PACKAGE_NAME + " takes no UPI payment");
            }
        });
    }
}
