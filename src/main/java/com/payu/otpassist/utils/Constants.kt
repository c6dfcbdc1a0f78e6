/*
 * Only the string values reach logged events. Renaming a constant changes nothing recorded, while
 * editing a value changes the key or value the analytics side receives.
 */
package com.payu.otpassist.utils

/** Event keys and values of the OTP screen's analytics events. */
object Constants {
    const val PAYMENT_OPTION = "card"
    const val NATIVE_FLOW = "native_flow"
    const val WEB_FLOW_THROUGH_ISSUER_URL = "web_flow_issuer_url"
    const val WEB_FLOW_THROUGH_ACS_TEMPLATE = "web_flow_acs_template"
    const val OTP_ASSIST_SHOULD_HANDLE_FALLBACK = "should_handle_fallback"
    const val OTP_SUBMIT_MANUALLY = "otp_submit_manual"
    const val OTP_SUBMIT_AUTO = "otp_submit_auto"
    const val OTP_RESEND = "otp_resend"
    const val EVENT_KEY = "event_key"
    const val VALUE = "event_value"
    const val TIMESTAMP = "ts"
    const val VERSION_CODE = "application_version"
}
