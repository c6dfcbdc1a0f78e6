/*
 * Each backend call returns nothing and hands its result to the listener it is given, so a screen
 * passes one listener per request. updatePaymentState alone takes no listener and acts on the
 * payment model and toolbar it receives. The merchant's params are fixed when the layer is built
 * and are readable by every subclass, while each subclass supplies config itself. CheckoutProStore
 * holds the current layer in its baseApiLayer field.
 */
package com.payu.base.models

import com.payu.base.listeners.OnCalculateEmiListener
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.listeners.OnFetchBalanceListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.OnFetchPaymentOptionsListener
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.listeners.OnVaultUnlockListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.checkoutpro.models.PayUCheckoutProConfig

/**
 * The layer the checkout screens call for everything that reaches the payment backend, made
 * with the merchant's payment; a concrete layer provides the calls.
 */
abstract class BaseApiLayer(val payUPaymentParams: PayUPaymentParams?) {
    /**
     * May be null, so each reader of colours or custom notes must allow for a missing config.
     */
    abstract val config: PayUCheckoutProConfig?
    abstract fun fetchPaymentOptions(listener: OnFetchPaymentOptionsListener)
    /**
     * The phone number picks whose saved options the vault should unlock; the outcome comes back
     * through OnVaultUnlockListener.
     */
    abstract fun unlockSavedOptions(phone: String, listener: OnVaultUnlockListener)
    abstract fun verifyEligibilityAPI(paymentOption: PaymentOption, listener: VerifyServiceListener)
    abstract fun updatePaymentState(paymentModel: PaymentModel?, toolbar: PayuToolbar?)
    abstract fun getBalanceFromSodexo(listener: OnFetchBalanceListener)
    abstract fun getClosedLoopWalletBalance(listener: OnFetchBalanceListener)
    abstract fun validateOfferDetails(category: String?, bankName: String?, bankCode: String?, cardToken: String?, offerParams: HashMap<String, Any?>?, listener: OnValidateOfferListener)
    abstract fun deleteSavedOption(paymentOption: PaymentOption, listener: OnDeleteSavedOptionListener)
    abstract fun getImageForPaymentOption(imageParam: ImageParam, listener: OnFetchImageListener)
    abstract fun getBitmapImageFormURL(url: String, listener: OnFetchImageListener)

    // Card and EMI screens
    abstract fun getCardBinInfo(cardBin: String, listener: OnCardBinInfoListener)
    abstract fun calculateEmi(bankCode: String?, request: CalculateEmiRequest, listener: OnCalculateEmiListener)
}
