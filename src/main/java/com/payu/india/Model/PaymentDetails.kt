package com.payu.india.Model

/** A bank, card type, wallet or app of the payment-options response, with its charge. */
open class PaymentDetails : PaymentProductDetails() {
    var bankCode: String? = null
    var bankName: String? = null
    /**
     * Text, as the response sends it; parse it before adding it to an amount.
     */
    var additionalCharge: String? = null
}
