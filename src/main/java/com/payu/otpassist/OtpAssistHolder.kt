package com.payu.otpassist

/**
 * Settings of the running OTP payment, set by the host app before it launches
 * [OtpAssistActivity]; the view model clears both when it releases its resources.
 */
object OtpAssistHolder {
    /**
     * Read when the screen is first created; a null config gives an empty request.
     */
    @JvmField
    var config: OtpAssistConfig? = null

    @JvmField
    var callback: OtpAssistCallback? = null
}
