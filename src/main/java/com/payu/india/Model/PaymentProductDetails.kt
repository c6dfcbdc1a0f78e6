package com.payu.india.Model

/** An entry of the payment-options response; category is the flow it belongs to. */
open class PaymentProductDetails {
    /**
     * Null when the entry names no category.
     */
    var category: String? = null
}
