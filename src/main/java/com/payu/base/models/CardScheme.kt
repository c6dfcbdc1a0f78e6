package com.payu.base.models

/** Card networks, named by their codes in the payment-options response. */
enum class CardScheme {
    /**
     * Values must match the response codes exactly; renaming one breaks that match.
     */
    VISA, MAST, MAES, AMEX, DINR, JCB, RUPAY
}
