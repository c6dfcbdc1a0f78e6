/*
 * Base for the UPI app wrappers: holds the app callback that subclasses copy from the singleton
 * and notify, and declares the availability check and activity hook.
 */
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;

import com.payu.upisdk.callbacks.PayUUPICallback;

public abstract class PaymentWrapper {

    public PayUUPICallback callback;

    public abstract void checkPaymentAvailability(final Context context, String paymentOptionHash, String merchantKey, String userCredentials) throws Exception;

    public abstract void onActivityReady(Activity activity, String jsonString);
}
