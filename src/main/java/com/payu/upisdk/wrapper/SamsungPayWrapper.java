/*
 * Connects PaymentWrapper's callback flow to a class named com.payu.samsungpay.SamsungWrapper that
 * is found only at run time by its name, so when that class cannot be loaded the code just logs
 * and goes on. checkPaymentAvailability must come first: it builds wrapperInstance around
 * invocationHandler and asks it to check availability. onActivityReady later calls makePayment on
 * that same instance. Calls made back on the handler are routed by method name to callback, and
 * they also update PayUUpiSingleton.SINGLETON's availablePayment collection and its
 * samsungPayWrapper reference. Both entry points first copy SINGLETON.cbListerenr into callback
 * when it is non-null.
 */
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;

import com.payu.upisdk.PayUUpiSingleton;
import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.util.UpiLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

public class SamsungPayWrapper extends PaymentWrapper {

  /**
   * Replaced with a new object on each onActivityReady call, holding only that call's post data.
   */
  public UpiConfig upiConfig;
  /**
   * Null until checkPaymentAvailability gets past the constructor call; each later check replaces
   * it with a new instance bound to the same handler.
   */
  public Object wrapperInstance;
  /**
   * The loaded class receives this handler and calls back through it. Names are compared ignoring
   * case, any other name does nothing, and every branch returns null.
   */
  public final InvocationHandler invocationHandler = new InvocationHandler() {
    @Override
    public Object invoke(Object o, Method method, Object[] objects) {

      if (method.getName().equalsIgnoreCase("onSamsungPaySuccess")) {
        UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Sampay PAYMENT_OPTION_SUCCESS");
        if (callback != null) {
          // Concatenating objects[0] with an empty string turns the first argument into text, so a
          // null argument arrives as "null" instead of throwing.
          callback.onPaymentSuccess(objects[0] + "", null);
        }
      } else if (method.getName().equalsIgnoreCase("onSamsungPayFailure")) {

        if (callback != null) {
          callback.onPaymentFailure(objects[0] + "", null);
        }

      } else if (method.getName().equalsIgnoreCase("onSamsungPayInitialisationSuccess")) {
        UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Sampay ispaymentoption available init sucess upidk samsung");
        if (callback != null) {
          PayUUpiSingleton.SINGLETON.availablePayment.add(PaymentOption.SAMSUNGPAY.getPaymentName());
          callback.isPaymentOptionAvailable(true, PaymentOption.SAMSUNGPAY);
        }
        PayUUpiSingleton.SINGLETON.samsungPayWrapper = SamsungPayWrapper.this;

      } else if (method.getName().equalsIgnoreCase("onSamsungPayInitialisationFailure")) {
          // Reads objects[1], so this branch needs at least two arguments; with fewer, the index
          // exception propagates out of invoke.
          UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Sampay ispaymentoption available init failure upidk sam wrapper 0: " + objects[0] + "  1:" + objects[1]);
          if (callback != null) {
              callback.isPaymentOptionAvailable(false, PaymentOption.SAMSUNGPAY);
          }
          // Removal runs with or without a callback, unlike the add on the success branch.
          PayUUpiSingleton.SINGLETON.availablePayment.remove(PaymentOption.SAMSUNGPAY.getPaymentName());
      }
      return null;
    }
  };

  @Override
  public void checkPaymentAvailability(Context context, String paymentOptionHash, String merchantKey, String userCredentials) {

    // When the singleton has no listener, the callback this wrapper already held stays in place.
    if (PayUUpiSingleton.SINGLETON.cbListerenr != null) {
      this.callback = PayUUpiSingleton.SINGLETON.cbListerenr;
    }

    try {
      // The Samsung Pay module is optional, so it is loaded reflectively
      Class<?> callBackClass = SamsungPayWrapper.class.getClassLoader().loadClass("com.payu.samsungpay.SamsungWrapper");

      Constructor<?> ctor = callBackClass.getDeclaredConstructor(InvocationHandler.class);

      // Lets the constructor be called even if it is not public.
      ctor.setAccessible(true);
      wrapperInstance = ctor.newInstance(invocationHandler);
      // Looked up on the runtime class by exact parameter types; here the Context is passed last,
      // even though it is this method's first parameter.
      Method methodCallback = wrapperInstance.getClass().getMethod("checkSamsungPayAvailability", String.class, String.class, String.class, Context.class);

      methodCallback.invoke(wrapperInstance, paymentOptionHash, merchantKey, userCredentials, context);

    } catch (Exception e) {
      // Any failure ends here with only a log line and no callback. This covers a missing class,
      // constructor or method, and an exception thrown inside the invoked method.
      UpiLogger.log("Class Name: " + SamsungPayWrapper.class.getCanonicalName() + "Sampay ca exception " + e.getMessage());
    }
  }

  @Override
  public void onActivityReady(Activity activity, String payUPostData) {

    try {
      if (PayUUpiSingleton.SINGLETON.cbListerenr != null) {
        this.callback = PayUUpiSingleton.SINGLETON.cbListerenr;
      }
      upiConfig = new UpiConfig();
      upiConfig.setPayuPostData(payUPostData);

      // If checkPaymentAvailability never produced an instance, wrapperInstance is null and the
      // resulting exception is caught and logged below.
      Method method = wrapperInstance.getClass().getMethod("makePayment", Activity.class, String.class);
      // Logs the full list of public methods and then its length, for diagnosis only; neither
      // affects the call.
      UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Sampay Methods" + Arrays.toString(wrapperInstance.getClass().getMethods()));
      UpiLogger.log("Class Name: " + getClass().getCanonicalName() + "Sampay Methods Length" + wrapperInstance.getClass().getMethods().length);

      method.invoke(wrapperInstance, activity, payUPostData);
    } catch (Exception e) {
      UpiLogger.log("Class Name: " + SamsungPayWrapper.class.getCanonicalName() + "makePayment exception " + e.getMessage());
    }
  }

}
