/*
 * Bridges the UPI SDK to a separately packaged Google Pay module that is reached only through
 * reflection. It loads a class by name, builds it with an InvocationHandler, and invokes the
 * module's availability and payment methods by name. The module reports back by calling that
 * handler, which matches method names, relays each event to the app callback taken from
 * PayUUpiSingleton, and adds or removes TEZ in the singleton's list of available payment names.
 * Events that arrive before startPayment has run on this wrapper are relayed but not logged to
 * analytics. Every reflection failure is logged and rethrown wrapped in a plain Exception.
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

public class GpayWrapper extends PaymentWrapper {

    /**
     * Config from the latest startPayment; its post data supplies the key and txnId that analytics
     * events carry.
     */
    public UpiConfig upiConfig;

    /**
     * Weak, so the wrapper does not keep the activity reachable; logAnalytics logs only while the
     * reference is set, its activity still exists, and that activity is neither finishing nor
     * destroyed.
     */
    public WeakReference<Activity> activityRef;

    public UpiHelper helper;

    public PayUAnalytics analytics;

    /**
     * Module object created by reflection; null until initWrapper succeeds, and replaced on every
     * availability check.
     */
    public Object gpayInstance;

    public final void initWrapper() throws Exception {
        // callbackHandler is a field initialiser, so it is already set when this runs even though
        // it is declared below. If loading or construction fails, the cause is logged and rethrown
        // wrapped, and gpayInstance keeps its previous value.
        try {
            // Load the GPay wrapper class by name
            Class<?> wrapperClass = GpayWrapper.class.getClassLoader().loadClass("com.payu.gpay.GPayWrapper");

            // Retrieve the constructor that takes InvocationHandler as parameter
            Constructor<?> constructor = wrapperClass.getDeclaredConstructor(InvocationHandler.class);

            // Make the constructor accessible (in some cases, it may not be public)
            constructor.setAccessible(true);

            // Create an instance of the class using the constructor
            gpayInstance = constructor.newInstance(callbackHandler);
        } catch (Exception e) {
            LoggingUtils.log("Class name " + GpayWrapper.class.getCanonicalName() + " Exception " + e.getMessage());
            throw new Exception(e);
        }
    }

    // Receives the GPay SDK callbacks and forwards them to the app callback
    public final InvocationHandler callbackHandler = new InvocationHandler() {
        // Matches the called method by name, ignoring case, and returns null for every call, so
        // unknown names are silently ignored. Arguments are turned into text with + "", so a null
        // argument reaches the app as the string "null".
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equalsIgnoreCase("onPaymentSuccess")) {
                logAnalytics(GpayWrapper.this, "success_transaction_upi_sdk_gpay");
                if (callback != null) {
                    callback.onPaymentSuccess(args[0] + "", args[1] + "");
                }
            } else if (method.getName().equalsIgnoreCase("onPaymentFailure")) {
                logAnalytics(GpayWrapper.this, "failure_transaction_upi_sdk_gpay");
                LoggingUtils.log("Classname :" + this.getClass().getCanonicalName() + " PAYMENT_OPTION_FAILURE");
                if (callback != null) {
                    callback.onPaymentFailure(args[0] + "", args[1] + "");
                }
            } else if (method.getName().equalsIgnoreCase("onPaymentInitialisationSuccess")) {
                LoggingUtils.log("Class Name: " + this.getClass().getCanonicalName() + "ispaymentoption available init sucess upidk GpayWrapper");
                logAnalytics(GpayWrapper.this, "onPaymentInitialisationSuccess");
                if (callback != null) {
                    callback.isPaymentOptionAvailable(true, PaymentOption.TEZ);
                }
                // TEZ is added to the shared list even when no app callback is set; the failure
                // branch below removes it, so the list follows the latest initialisation result.
                PayUUpiSingleton.SINGLETON.availablePayment.add(PaymentOption.TEZ.getPaymentName());
            } else if (method.getName().equalsIgnoreCase("onPaymentInitialisationFailure")) {
                logAnalytics(GpayWrapper.this, "onPaymentInitialisationFailure");
                LoggingUtils.log("Class Name: " + this.getClass().getCanonicalName() + "PAYMENT_OPTION_INIT_FAILURE upidk GpayWrapper cbListerenr " + callback);
                LoggingUtils.log("Class Name: " + this.getClass().getCanonicalName() + "Value " + args[0]);
                if (callback != null) {
                    callback.isPaymentOptionAvailable(false, PaymentOption.TEZ);
                }

                // Remove TEZ from the available payment options when initialisation fails
                PayUUpiSingleton.SINGLETON.availablePayment.remove(PaymentOption.TEZ.getPaymentName());

            } else if (method.getName().equalsIgnoreCase("onGpayErrorReceived")) {
                logAnalytics(GpayWrapper.this, "onGpayErrorReceived");

                LoggingUtils.log("Class Name: " + this.getClass().getCanonicalName() + "PAYMENT_OPTION_INIT_FAILURE upidk GpayWrapper cbListerenr " + callback);
                LoggingUtils.log("Class Name: " + this.getClass().getCanonicalName() + "Value " + args[0]);
                if (callback != null) {
                    // Unlike the other branches, this one casts the first argument to Integer, so
                    // the module must pass a boxed int error code here.
                    callback.onUpiErrorReceived((Integer) args[0], args[1] + "");
                }

            } else if (method.getName().equalsIgnoreCase("onBackApprove")) {
                logAnalytics(GpayWrapper.this, "onBackApprove");
                if (callback != null) {
                    callback.onBackApprove();
                }
            } else if (method.getName().equalsIgnoreCase("onBackDismiss")) {
                logAnalytics(GpayWrapper.this, "onBackDismiss");
                if (callback != null) {
                    callback.onBackDismiss();
                }
            } else if (method.getName().equalsIgnoreCase("onPaymentTerminate")) {
                logAnalytics(GpayWrapper.this, "onPaymentTerminate");
                if (callback != null) {
                    callback.onPaymentTerminate();
                }
            }
            return null;
        }
    };

    @Override
    public void onActivityReady(Activity activity, String jsonString) {

    }

    /**
     * Static and given the wrapper explicitly, so the anonymous handler can call it. Any exception
     * thrown while building or sending the event is caught and logged, so analytics never
     * interrupts event delivery.
     */
    public static void logAnalytics(GpayWrapper gpayWrapper, String event) {
        try {
            if (gpayWrapper.activityRef != null && gpayWrapper.activityRef.get() != null && !(gpayWrapper.activityRef.get().isFinishing()) &&
                    !(gpayWrapper.activityRef.get().isDestroyed())) {
                gpayWrapper.analytics.log(UpiHelper.getAnalyticsEvent(gpayWrapper.activityRef.get().getApplicationContext(), "trxn_status_upi_sdk",
                        event, gpayWrapper.helper.getValueFromPostData(gpayWrapper.upiConfig.getPayuPostData(), "key"),
                        gpayWrapper.helper.getValueFromPostData(gpayWrapper.upiConfig.getPayuPostData(), "txnId")));
            }
        } catch (Exception e) {
            LoggingUtils.log("Class analyticsLogging: " + "trxn_status_upi_sdk" + " " + event + " " + e.getMessage());
        }
    }

    /**
     * The callback is replaced only when the singleton holds one, so an earlier callback survives
     * a null. A module instance is created only if none exists, whereas checkPaymentAvailability
     * always rebuilds it.
     */
    public void startPayment(Activity activity, UpiConfig upiConfig) throws Exception {
        try {
            // Get the app callback
            PayUUPICallback tmpCallback = PayUUpiSingleton.SINGLETON.cbListerenr;
            if (tmpCallback != null) {
                callback = tmpCallback;
            }

            if (gpayInstance == null) {
                initWrapper();
            }
            // These fields are set before makePayment is invoked, so that handler events raised
            // during or after the call can be logged with this activity and config.
            activityRef = new WeakReference<Activity>(activity);
            helper = new UpiHelper();
            this.upiConfig = upiConfig;
            analytics = LoggingUtils.getAnalytics(activity.getApplicationContext());
            LoggingUtils.log("Class Name: " + this.getClass().getCanonicalName() + " Postdata " + upiConfig.getPayuPostData());

            // Passes version values to the module's GPay class, naming both the class and the
            // field as strings.
            helper.setStaticField("com.payu.gpay.GPay", com.payu.upisdk.Upi.cbVersion, "cb_version_name");
            helper.setStaticField("com.payu.gpay.GPay", "1.7.4", "upi_sdk_version");

            // getMethod needs the exact public signature (Activity, String, View); if the module
            // lacks it, NoSuchMethodException is wrapped and rethrown below.
            Method makePayment = gpayInstance.getClass().getMethod("makePayment", Activity.class, String.class, View.class);
            makePayment.invoke(gpayInstance, activity, upiConfig.getPayuPostData(), upiConfig.getProgressDialogCustomView());

            // The makePayment event is logged only if the activity is still usable after the call
            // returns.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                analytics.log(UpiHelper.getAnalyticsEvent(activity.getApplicationContext(), "trxn_status_upi_sdk",
                        "gpaywrapper_makePayment", helper.getValueFromPostData(upiConfig.getPayuPostData(), "key"), helper.getValueFromPostData(upiConfig.getPayuPostData(), "txnId")));
            }
        } catch (Exception e) {
            // A failure from initWrapper arrives here already wrapped and is wrapped once more.
            LoggingUtils.log("Class name " + GpayWrapper.class.getCanonicalName() + " Exception " + e.getMessage());
            throw new Exception(e);
        }
    }

    /**
     * Always builds a fresh module instance before asking it. Nothing is returned here:
     * availability reaches the app through isPaymentOptionAvailable, from the handler's
     * initialisation branches.
     */
    @Override
    public void checkPaymentAvailability(Context context, String paymentOptionHash, String merchantKey, String userCredentials) throws Exception {

        // Get the app callback
        PayUUPICallback tmpCallback = PayUUpiSingleton.SINGLETON.cbListerenr;
        if (tmpCallback != null) {
            callback = tmpCallback;
        }

        try {
            // Initialize the gpay wrapper class
            initWrapper();

            LoggingUtils.log("Class Name: " + this.getClass().getCanonicalName() + " PaymentOptionHash " + paymentOptionHash + "\n Merchant key " +
                    merchantKey + "\nUser credentials " + userCredentials);

            // Get the checkForPaymentAvailability method of GpayWrapper class
            Method checkForPaymentAvailabilityMethod = gpayInstance.getClass().getMethod("checkForPaymentAvailability", Context.class, String.class, String.class, String.class);
            // Invoke the checkForPaymentAvailability method using reflection
            checkForPaymentAvailabilityMethod.invoke(gpayInstance, context, paymentOptionHash, merchantKey, userCredentials);
        } catch (Exception e) {
            LoggingUtils.log("Class Name: " + GpayWrapper.class.getCanonicalName() + "checkForPaymentOptionAvailability exception " + e.getMessage());
            throw new Exception(e);
        }
    }

}
