/*
 * Bridges the UPI SDK to a separately packaged PhonePe module through reflection, in the same way
 * as the GPay wrapper. It loads a class by name, constructs it with an InvocationHandler, and
 * calls the module's availability and payment methods by name. Module events come back through the
 * handler, which forwards them to the singleton's app callback and adds or removes PHONEPE in the
 * shared list of available payment names. startPayment stores the activity, config, helper and
 * analytics objects that the handler's logging reads. Reflection failures are logged and rethrown
 * wrapped.
 */
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.upisdk.PayUUpiSingleton;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;
import com.payu.upisdk.util.LoggingUtils;
import com.payu.upisdk.util.UpiHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class PhonePeWrapper extends PaymentWrapper {


    public UpiConfig upiConfig;

    public WeakReference<Activity> activityRef;

    public UpiHelper helper;

    public PayUAnalytics analytics;

    /**
     * Null until initWrapper succeeds; checkPaymentAvailability replaces it each time, while
     * startPayment reuses it.
     */
    public Object phonePeInstance;

    public final void initWrapper() throws Exception  {
        // callbackHandler is already set here because it is a field initialiser. If loading fails,
        // the cause is logged and rethrown, and phonePeInstance keeps its old value.
        try {
            // Load the PhonePe wrapper class by name
            Class<?> wrapperClass = PhonePeWrapper.class.getClassLoader().loadClass("com.payu.phonepe.PhonePeWrapper");

            // Retrieve the constructor that takes InvocationHandler as parameter
            Constructor<?> constructor = wrapperClass.getDeclaredConstructor(InvocationHandler.class);

            // Make the constructor accessible (in some cases, it may not be public)
            constructor.setAccessible(true);

            // Create an instance of the class using the constructor
            phonePeInstance = constructor.newInstance(callbackHandler);

        } catch (Exception e) {
            LoggingUtils.log("Class name " + PhonePeWrapper.class.getCanonicalName() + " Exception " + e.getMessage());
            throw new Exception(e);
        }
    }

    // Receives the PhonePe SDK callbacks and forwards them to the app callback
    public final InvocationHandler callbackHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {

            // The expected event names differ from the GPay module's: the payment and
            // initialisation events carry an "Option" infix, and there is no error-received
            // branch. Names are compared ignoring case, arguments become text via + "", and every
            // call returns null.
            if (method.getName().equalsIgnoreCase("onPaymentOptionSuccess")) {
                logAnalytics(PhonePeWrapper.this, "success_transaction_upi_sdk_phonepe");
                if (callback != null)
                    callback.onPaymentSuccess(args[0] + "", args[1] + "");
            } else if (method.getName().equalsIgnoreCase("onPaymentOptionFailure")) {
                logAnalytics(PhonePeWrapper.this, "failure_transaction_upi_sdk_phonepe");
                LoggingUtils.log("Classname :" + this.getClass().getCanonicalName() + " PAYMENT_OPTION_FAILURE");
                if (callback != null)
                    callback.onPaymentFailure(args[0] + "", args[1] + "");
            } else if (method.getName().equalsIgnoreCase("onPaymentOptionInitialisationSuccess")) {
                logAnalytics(PhonePeWrapper.this, "onPaymentOptionInitialisationSuccess");
                LoggingUtils.log("Class Name: " + this.getClass().getCanonicalName() + "ispaymentoption available init sucess upidk phonepewrapper");
                if (callback != null)
                    callback.isPaymentOptionAvailable(true, PaymentOption.PHONEPE);
                // The name is added even when no callback is set; the failure branch removes it,
                // so the shared list reflects the latest initialisation result.
                PayUUpiSingleton.SINGLETON.availablePayment.add(PaymentOption.PHONEPE.getPaymentName());
            } else if (method.getName().equalsIgnoreCase("onPaymentOptionInitialisationFailure")) {
                logAnalytics(PhonePeWrapper.this, "onPaymentOptionInitialisationFailure");
                LoggingUtils.log("Class Name: " + this.getClass().getCanonicalName() + "PAYMENT_OPTION_INIT_FAILURE upidk phonepewrapper cbListerenr " + callback);
                LoggingUtils.log("Class Name: " + this.getClass().getCanonicalName() + "Value " + args[0]);
                if (callback != null)
                    callback.isPaymentOptionAvailable(false, PaymentOption.PHONEPE);
                PayUUpiSingleton.SINGLETON.availablePayment.remove(PaymentOption.PHONEPE.getPaymentName());
            } else if (method.getName().equalsIgnoreCase("onBackApprove")) {
                logAnalytics(PhonePeWrapper.this, "onBackApprove");
                if (callback != null)
                    callback.onBackApprove();
            } else if (method.getName().equalsIgnoreCase("onBackDismiss")) {
                logAnalytics(PhonePeWrapper.this, "onBackDismiss");
                if (callback != null)
                    callback.onBackDismiss();
            } else if (method.getName().equalsIgnoreCase("onPaymentTerminate")) {
                logAnalytics(PhonePeWrapper.this, "onPaymentTerminate");
                if (callback != null)
                    callback.onPaymentTerminate();
            }
            return null;
        }
    };

    @Override
    public void onActivityReady(Activity activity, String jsonString) {
    }

    public static void logAnalytics(PhonePeWrapper phonePeWrapper, String event) {
        try {
            // Any exception raised while checking the activity or building the event is caught and
            // logged below, so analytics never interrupts event delivery.
            if (phonePeWrapper.activityRef != null && !(phonePeWrapper.activityRef.get().isFinishing()) &&
                    !(phonePeWrapper.activityRef.get().isDestroyed())) {
                phonePeWrapper.analytics.log(UpiHelper.getAnalyticsEvent(phonePeWrapper.activityRef.get().getApplicationContext(), "trxn_status_upi_sdk",
                        event, phonePeWrapper.helper.getValueFromPostData(phonePeWrapper.upiConfig.getPayuPostData(), "key"),
                        phonePeWrapper.helper.getValueFromPostData(phonePeWrapper.upiConfig.getPayuPostData(), "txnId")));
            }
        } catch (Exception e) {
            LoggingUtils.log("Class analyticsLogging: " + "trxn_status_upi_sdk" + " " + event + " " + e.getMessage());
        }
    }

    /**
     * The callback is refreshed only when the singleton holds one, and the module instance is
     * created only when none exists yet.
     */
    public void startPayment(Activity activity, UpiConfig upiConfig) throws Exception {
        try {
            // Get the app callback
            PayUUPICallback tmpCallback = PayUUpiSingleton.SINGLETON.cbListerenr;
            if (tmpCallback != null) {
                callback = tmpCallback;
            }

            if (phonePeInstance == null) {
                initWrapper();
            }
            // Set before makePayment runs, so events raised by the module during or after the call
            // can be logged with this activity and config.
            activityRef = new WeakReference<Activity>(activity);
            helper = new UpiHelper();
            this.upiConfig = upiConfig;
            analytics = LoggingUtils.getAnalytics(activity.getApplicationContext());
            LoggingUtils.log("Class Name: " + this.getClass().getCanonicalName() + " Postdata " + upiConfig.getPayuPostData());

            helper.setStaticField("com.payu.phonepe.PhonePe", com.payu.upisdk.Upi.cbVersion, "cb_version_name");
            helper.setStaticField("com.payu.phonepe.PhonePe", "1.7.4", "upi_sdk_version");

            // Call the makePayment method of PhonePeWrapper class
            Method makePayment = phonePeInstance.getClass().getMethod("makePayment", Activity.class, String.class, Boolean.class, View.class);
            // The lookup above names Boolean.class, so the module must declare a boxed Boolean
            // parameter; the config's user-cache flag fills it. Unlike GPay, no analytics event is
            // logged after the call.
            makePayment.invoke(phonePeInstance, activity, upiConfig.getPayuPostData(), upiConfig.isPhonePeUserCacheEnabled(), upiConfig.getProgressDialogCustomView());
        } catch (Exception e) {
            // A failure from initWrapper is caught here again and wrapped a second time.
            LoggingUtils.log("Class name " + PhonePeWrapper.class.getCanonicalName() + " Exception " + e.getMessage());
            throw new Exception(e);
        }
    }

    /**
     * Always rebuilds the module instance before the check. Nothing is returned; the answer
     * reaches the app through the handler's initialisation branches as isPaymentOptionAvailable.
     */
    @Override
    public void checkPaymentAvailability(Context context, String paymentOptionHash, String merchantKey, String userCredentials) throws Exception {
        // Get the app callback
        PayUUPICallback tmpCallback = PayUUpiSingleton.SINGLETON.cbListerenr;
        if (tmpCallback != null)
            callback = tmpCallback;

        try {
            // Initialize the PhonePe wrapper class
            initWrapper();

            LoggingUtils.log("Class Name: " + this.getClass().getCanonicalName() + " PaymentOptionHash " + paymentOptionHash + "\n Merchant key " +
                    merchantKey + "\nUser credentials " + userCredentials);

            // Call the checkForPaymentAvailability method of PhonePeWrapper class
            Method checkForPaymentAvailabilityMethod = phonePeInstance.getClass().getMethod("checkForPaymentAvailability", Context.class, String.class, String.class, String.class);
            checkForPaymentAvailabilityMethod.invoke(phonePeInstance, context, paymentOptionHash, merchantKey, userCredentials);
        } catch (Exception e) {
            // Logs the cause rather than the message; when the invoked module method throws, the
            // cause is that method's own exception.
            LoggingUtils.log("Class Name: " + PhonePeWrapper.class.getCanonicalName() + "checkForPaymentOptionAvailability exception " + e.getCause());
            throw new Exception(e);
        }
    }

}
