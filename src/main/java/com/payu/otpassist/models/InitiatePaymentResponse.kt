/*
 * Plain holders that RequestUtils fills from the initiate, submit and resend OTP replies. Every
 * field defaults to null and stays null when its JSON key is absent, so readers must check each
 * level before going deeper.
 */
package com.payu.otpassist.models

/** The payment backend's reply to initiate payment; see RequestUtils.parseInitiateResponse. */
class InitiatePaymentResponse {
    var paymentDetails: PaymentDetails? = null
    var paymentStatus: PaymentStatus? = null
    var paymentOutcome: PaymentOutcome? = null
    var paymentAction: PaymentAction? = null
}

class PaymentDetails {
    var requestId: String? = null
}

class PaymentStatus {
    var status: String? = null
    var enrollmentStatus: String? = null
    var referenceId: String? = null
}

class PaymentOutcome {
    var title: String? = null
    var description: String? = null
    /**
     * Null means the key was absent, which is kept apart from false.
     */
    var otpRequired: Boolean? = null
}

class PaymentAction {
    var otpSubmitUrl: String? = null
    var issuerUrl: String? = null
    var acsTemplate: String? = null
    var threeDsData: ThreeDsData? = null
}

class ThreeDsData {
    var md: String? = null
    var paReq: String? = null
    var termUrl: String? = null
}

/** Replies to submit OTP and resend OTP. */
class SubmitOtpResponse {
    var responseDetails: ResponseDetails? = null
}

class ResponseDetails {
    var message: String? = null
    var submitOtpDetails: SubmitOtpDetails? = null
}

class SubmitOtpDetails {
    var status: String? = null
    /**
     * retryCount and resendCount become 0, not null, when the key holds a non-numeric value.
     */
    var retryCount: Int? = null
}

class ResendOtpReply {
    var resendOtpResponse: ResendOtpResponse? = null
}

class ResendOtpResponse {
    var details: ResendOtpDetails? = null
}

class ResendOtpDetails {
    var resendCount: Int? = null
}
