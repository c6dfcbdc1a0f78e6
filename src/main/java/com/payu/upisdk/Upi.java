package com.payu.upisdk;

import android.app.Activity;
import android.content.Context;

import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.wrapper.GpayWrapper;
import com.payu.upisdk.wrapper.PhonePeWrapper;
import com.payu.upisdk.wrapper.SamsungPayWrapper;

/**
 * What the checkout calls when the user picks a UPI app: checkForPaymentAvailability, then
 * makePayment; both report to the callback given. Each app has one wrapper for the process, so
 * the app module an availability check loaded also takes the payment.
 */
public final class Upi {
    /** Version of the custom browser the checkout runs with; the app modules send it with a payment. */
    public static String cbVersion = "";

    /** Base address of the payment backend; the host sets it from its settings. */
    public static String baseUrl;

    /**
     * There is one wrapper per app for the whole process, so the state an availability check
     * leaves is there when the payment starts.
     */
    private static final GpayWrapper gpayWrapper = new GpayWrapper();
    private static final PhonePeWrapper phonePeWrapper = new PhonePeWrapper();
    private static final SamsungPayWrapper samsungPayWrapper = new SamsungPayWrapper();

    private Upi() {
    }

    /**
     * The callback hears isPaymentOptionAvailable for the app. The hash is the merchant's over
     * key|upi_app_availability|userCredentials.
     */
    public static void checkForPaymentAvailability(Context context, PaymentOption option, PayUUPICallback callback,
                                                   String paymentOptionHash, String merchantKey, String userCredentials) throws Exception {
        // Set before dispatch, so answers from an earlier check also reach this callback.
        PayUUpiSingleton.SINGLETON.cbListerenr = callback;
        switch (option) {
            case TEZ:
                gpayWrapper.checkPaymentAvailability(context, paymentOptionHash, merchantKey, userCredentials);
                break;
            case PHONEPE:
                phonePeWrapper.checkPaymentAvailability(context, paymentOptionHash, merchantKey, userCredentials);
                break;
            // Every option other than TEZ and PHONEPE goes to Samsung Pay.
            default:
                samsungPayWrapper.checkPaymentAvailability(context, paymentOptionHash, merchantKey, userCredentials);
        }
    }

    /**
     * Pays with the app from the host activity (a ComponentActivity); the callback hears how the
     * payment ended.
     */
    public static void makePayment(PaymentOption option, Activity activity, UpiConfig config, PayUUPICallback callback) throws Exception {
        PayUUpiSingleton.SINGLETON.cbListerenr = callback;
        switch (option) {
            case TEZ:
                gpayWrapper.startPayment(activity, config);
                break;
            case PHONEPE:
                phonePeWrapper.startPayment(activity, config);
                break;
            default:
                // Samsung Pay gets only the post data; the config's progress view and cache flag
                // are not passed on.
                samsungPayWrapper.onActivityReady(activity, config.getPayuPostData());
        }
    }
}
