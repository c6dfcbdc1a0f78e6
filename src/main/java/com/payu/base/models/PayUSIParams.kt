package com.payu.base.models

/** A standing instruction (recurring payment) the payment sets up. */
class PayUSIParams {
    /**
     * Amount and dates are Strings passed as given; nothing here checks their format.
     */
    var billingAmount: String? = null
    var billingCurrency: String? = null
    var billingCycle: String? = null
    /**
     * Null means no interval was set.
     */
    var billingInterval: Int? = null
    var paymentStartDate: String? = null
    var paymentEndDate: String? = null
    var remarks: String? = null
    var billingLimit: PayUBillingLimit? = null
    var billingRule: PayUBillingRule? = null
    var isFreeTrial: Boolean = false
}

/** When a UPI mandate may debit, relative to the billing date. */
enum class PayUBillingLimit { ON, BEFORE, AFTER }

/** Whether a UPI mandate debits up to the amount or exactly it. */
enum class PayUBillingRule { MAX, EXACT }
