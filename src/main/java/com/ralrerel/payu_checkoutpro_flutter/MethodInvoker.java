/*
 * Packages one channel call as a Kotlin no-argument function so it can run later. invoke forwards
 * methodName and arguments to plugin.channel.invokeMethod, and any exception, whatever its cause,
 * is reported through plugin.sendError as code 101 with the message "Invalid method name".
 */
package com.ralrerel.payu_checkoutpro_flutter;

import com.payu.base.models.ErrorResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MethodInvoker implements Function0 {
  public final CheckoutProPlugin plugin;
  public final String methodName;
  public final Object arguments;

  public MethodInvoker(CheckoutProPlugin plugin, String methodName, Object arguments) {
    this.plugin = plugin;
    this.methodName = methodName;
    this.arguments = arguments;
  }

  @Override
  public final Object invoke() {
    try {
      plugin.channel.invokeMethod(methodName, arguments);
    } catch (Exception e) {
      ErrorResponse errorResponse = new ErrorResponse();
      errorResponse.setErrorMessage("Invalid method name");
      errorResponse.setErrorCode(101);

      plugin.sendError(errorResponse);
    }

    // Unit comes back either way, so the result never tells success from failure.
    return Unit.INSTANCE;
  }
}
