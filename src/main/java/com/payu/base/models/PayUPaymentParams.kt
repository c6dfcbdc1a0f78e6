package com.payu.base.models

/** The merchant's payment: its fields are those the merchant's hash covers. */
class PayUPaymentParams {
    var key: String? = null
    var transactionId: String? = null
    /**
     * Amounts are Strings, to be parsed before arithmetic; changing any field the hash covers
     * breaks the merchant's hash.
     */
    var amount: String? = null
    var productInfo: String? = null
    var firstName: String? = null
    var email: String? = null
    var userCredential: String? = null
    var additionalCharges: String? = null
    var splitPaymentDetails: String? = null
    var percentageAdditionalCharges: String? = null
    var payUSIParams: PayUSIParams? = null
    /** udf1..5 and the extra values some hashes and flows need, e.g. "walletUrn". */
    var additionalParams: HashMap<String, Any?>? = null
}
