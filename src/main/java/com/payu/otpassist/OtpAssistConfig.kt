package com.payu.otpassist

/**
 * The merchant's settings of one OTP payment. postData is the payment request
 * (`key=..&txnid=..&ccnum=..`); paymentUrl is the payment backend's base address, ending in "/".
 */
class OtpAssistConfig(
    var postData: String?,
    var paymentUrl: String?
) {
    var isProduction: Boolean = false
    var isSdkLessFlow: Boolean = false
    /**
     * When true, the screen binds the custom tabs service on its first creation.
     */
    var shouldShowSecureWebView: Boolean = false

    /** Milliseconds of the "tap to enter OTP" countdown; null leaves it off. */
    var waitingTime: Long? = null
    /**
     * Off by default.
     */
    var shouldVibrateAfterPaymentSuccess: Boolean = false
}
