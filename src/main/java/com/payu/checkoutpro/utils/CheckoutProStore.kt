package com.payu.checkoutpro.utils

import com.payu.base.models.BaseApiLayer
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.base.models.SodexoCardOption
import com.payu.india.Model.PayuResponse

/**
 * What the checkout has fetched for the current payment, read by the converters: the
 * payment-options response and its options per type, keyed by bank, wallet or app code.
 */
object CheckoutProStore {
    /**
     * Process-wide state: entries from one payment stay until something removes or replaces them.
     */
    @JvmField
    val paymentOptionsMap: HashMap<PaymentType, HashMap<String, Any>> = HashMap()

    @JvmField
    var payuResponse: PayuResponse? = null

    @JvmField
    var baseApiLayer: BaseApiLayer? = null

    /** The user's meal card, when the user has one. */
    @JvmField
    var sodexoIdentifier: String? = null

    /** Set while the payment must not offer wallets, BNPL and meal cards. */
    @JvmField
    var flowBlocked: Boolean = false

    /**
     * Same value as the field; Java callers can use either.
     */
    fun isFlowBlocked(): Boolean = flowBlocked

    /** The merchant's closed-loop wallet, as one option. */
    fun buildWalletMode(payuResponse: PayuResponse?): PaymentMode =
        mealCardMode(PaymentType.CLOSED_LOOP_WALLET, payuResponse?.merchantInfo?.walletIdentifier, null)

    /** The meal card of the response, as one option. */
    fun buildSodexoMode(payuResponse: PayuResponse?): PaymentMode {
        // Only the first meal card is used. A null or empty list gives an option with a null name
        // and code.
        val mealCard = payuResponse?.mealCard?.firstOrNull()
        return mealCardMode(PaymentType.SODEXO, mealCard?.bankName, mealCard?.bankCode)
    }

    /**
     * Always a one-item list whose option carries the same payment type as the mode.
     */
    private fun mealCardMode(type: PaymentType, name: String?, code: String?) = PaymentMode().apply {
        this.type = type
        optionDetail = arrayListOf(SodexoCardOption().apply {
            paymentType = type
            bankName = name
            bankCode = code
        })
    }
}
