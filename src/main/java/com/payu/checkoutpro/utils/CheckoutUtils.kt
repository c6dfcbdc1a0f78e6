package com.payu.checkoutpro.utils

import com.payu.base.models.CardScheme
import com.payu.base.models.CardType
import com.payu.base.models.PaymentType

object CheckoutUtils {

    /** The "pg" (payment mode code) and "bankCode" of an option, as the screens read them. */
    fun buildOtherParams(pg: String, bankCode: String?): HashMap<String, Any?> =
        hashMapOf("pg" to pg, "bankCode" to bankCode)

    /** The payment type named by an upper-cased mode code, e.g. "NB"; null if none is. */
    fun getFirstPaymentMode(mode: String): PaymentType? =
        PaymentType.values().firstOrNull { it.name == mode }

    /** The card network of a card's code, e.g. "VISA"; null if unknown. */
    fun getCardScheme(code: String?): CardScheme? =
        CardScheme.values().firstOrNull { it.name.equals(code, true) }

    /** The card type of a card's category, "CC" or "DC" in any case; UNKNOWN otherwise. */
    fun getCardType(category: String): CardType =
        CardType.values().firstOrNull { it.name.equals(category, true) } ?: CardType.UNKNOWN
}
