package com.payu.phonepe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.Upi;
import com.payu.upisdk.util.UpiHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * The PhonePe module, loaded by the UPI SDK's PhonePeWrapper through reflection: it reports to the
 * wrapper's InvocationHandler by the method names of Callback. The payment runs in the wallet's
 * web checkout (PhonePeWebActivity), whose page reports through PhonePeJsBridge.
 */
public class PhonePeWrapper {
    static final String PACKAGE_NAME = "com.valdano.app";
    /** The wallet flow needs an app above version 94033, as WalletOptionConverter checks. */
    static final long MIN_VERSION_CODE = 94034;

    /** The calls the wrapper's InvocationHandler takes. */
    public interface Callback {
        void onPaymentOptionInitialisationSuccess();

        void onPaymentOptionInitialisationFailure(int code, String message);

        void onPaymentOptionSuccess(String payuResponse, String merchantResponse);

        void onPaymentOptionFailure(String payuResponse, String merchantResponse);

        void onBackApprove();

        void onBackDismiss();

        void onPaymentTerminate();
    }

    private final Callback callback;

    PhonePeWrapper(InvocationHandler handler) {
        // Every Callback call is forwarded to the handler by its Method, so renaming a method
        // changes what the wrapper receives.
        callback = (Callback) Proxy.newProxyInstance(Callback.class.getClassLoader(), new Class<?>[]{Callback.class}, handler);
    }

    public void checkForPaymentAvailability(Context context, String paymentOptionHash, String merchantKey, String userCredentials) {
        UpiHelper.checkAppAvailability(context, PaymentOption.PHONEPE.getPaymentName(), PACKAGE_NAME, MIN_VERSION_CODE,
                paymentOptionHash, merchantKey, userCredentials, (code, message) -> {
                    // Code 0 is the only success. Any other code goes to the wrapper with its
                    // message.
                    if (code == 0) {
                        callback.onPaymentOptionInitialisationSuccess();
                    } else {
                        callback.onPaymentOptionInitialisationFailure(code, message);
                    }
                });
    }

    /**
     * The backend takes the payment and answers the checkout page's path; the page opens in
     * PhonePeWebActivity. Its success and failure reach the callback through the bridge; a cancel
     * comes back as the activity's result. Without the user cache the wallet's sign-in is dropped.
     * The progress view, if any, shows until the page opens.
     */
    public void makePayment(Activity activity, String postData, Boolean userCacheEnabled, View progressView) {
        // Set first so the bridge and the web activity find this payment's callback.
        PhonePeSdkHolder.SINGLETON.setCallback(callback);
        if (!Boolean.TRUE.equals(userCacheEnabled)) {
            // The null callback means the removal is not awaited.
            CookieManager.getInstance().removeAllCookies(null);
        }
        // postData is appended as is, so it must already be form-encoded. Only the two versions
        // are encoded here.
        String form = postData + "&app=" + PaymentOption.PHONEPE.getPaymentName()
                + "&upi_sdk_version=" + UpiHelper.encode(PhonePe.upi_sdk_version)
                + "&cb_version_name=" + UpiHelper.encode(PhonePe.cb_version_name);
        Dialog progress = UpiHelper.showProgress(activity, progressView);
        UpiHelper.post("/upi/pay", form, answer -> {
            if (progress != null) {
                // The progress is dismissed before every outcome, success or failure.
                progress.dismiss();
            }
            // Only status 1 opens the checkout. A null answer fails with a null response.
            if (answer == null || answer.optInt("status") != 1) {
                callback.onPaymentOptionFailure(answer == null ? null : answer.toString(), null);
                return;
            }
            Intent intent = new Intent(activity, PhonePeWebActivity.class)
                    .putExtra(PhonePeWebActivity.EXTRA_URL, Upi.baseUrl + answer.optString("redirectUrl"));
            UpiHelper.launchForResult(activity, intent, result -> {
                Intent data = result.getData();
                // Only a result carrying this extra ends the payment here. Success and failure
                // come through the bridge instead.
                if (data != null && data.hasExtra(activity.getString(R.string.payu_network_result))) {
                    PhonePeSdkHolder.SINGLETON.getCallback().onPaymentTerminate();
                }
            });
        });
    }
}
