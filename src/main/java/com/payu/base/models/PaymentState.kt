package com.payu.base.models

/** What a payment flow asks of the user before paying (a UPI category, an EMI form). */
enum class PaymentState {
    /**
     * Enums serialize by name inside PaymentFlowState, so renaming a value breaks previously
     * serialized flow states.
     */
    Default, INTENT, VPAEligibility, MobileEligibility, VpaAndMobileEligibility,
    CardTenureEligibility, CardnumMobileTenureEligibility, CardMobileTenureEligibility,
    MobilePanTenureEligibility, CardnumTenureEligibility
}
