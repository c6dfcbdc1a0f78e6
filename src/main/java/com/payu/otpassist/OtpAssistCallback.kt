package com.payu.otpassist

import com.payu.otpassist.listeners.PayUHashGenerationListener
import com.payu.otpassist.models.PayUAcsRequest

/** The merchant's side of an OTP payment: hashes made with its salt, and the outcome. */
interface OtpAssistCallback {
    /** Signs hashData["hashString"] and answers `{hashData["hashName"]: hash}` to the listener. */
    fun generateHash(hashData: HashMap<String, String>, listener: PayUHashGenerationListener)

    fun onPaymentInitiate(response: String?)

    /**
     * Arguments come merchant response first, then PayU's.
     */
    fun onPaymentSuccess(merchantResponse: String?, payuResponse: String?)

    /**
     * Same order as onPaymentSuccess.
     */
    fun onPaymentFailure(merchantResponse: String?, payuResponse: String?)

    /**
     * The code is text, not a number.
     */
    fun onError(errorCode: String, errorMessage: String?)

    /** True lets the screen open the bank page itself; false or null ends the flow. */
    fun shouldHandleFallback(request: PayUAcsRequest): Boolean?
}
