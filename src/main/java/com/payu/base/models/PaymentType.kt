package com.payu.base.models

/** The kinds of payment the checkout offers. */
enum class PaymentType {
    /**
     * Values serialize by name inside parcelled options and modes, so renaming one breaks reading
     * them back.
     */
    CARD, NB, WALLET, EMI, UPI, UPI_INTENT, BNPL, SODEXO, CLOSED_LOOP_WALLET
}
