package com.payu.ui.model.utils

import android.content.Context
import com.payu.base.models.CardScheme
import com.payu.base.models.CustomNote
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.utils.CheckoutProStore
import com.payu.ui.SdkUiInitializer
import java.util.Locale

/** Checkout rules and the user's stored choices (vault token and phone, rewards consent). */
object Utils {
    /**
     * Consent and the vault token live in this file. Renaming it or a key loses what users already
     * stored.
     */
    private const val PREFS = "payu_checkout"
    private const val CONSENT = "user_consent"
    private const val GV_TOKEN = "gv_token"
    private const val GV_PHONE = "gv_phone"

    fun getValueFromPaymentOption(key: String, otherParams: HashMap<*, *>?): Any? = otherParams?.get(key)

    /** The offer category of a mode code ("cc", "nb", "cashcard"...) or a payment type name. */
    fun getCategoryForOffer(pg: String?): String? = when (pg?.lowercase(Locale.ROOT)) {
        "cc", "dc", "card" -> PaymentType.CARD.name
        "nb" -> PaymentType.NB.name
        "cashcard", "wallet" -> PaymentType.WALLET.name
        "upi", "upi_intent" -> PaymentType.UPI.name
        "bnpl" -> PaymentType.BNPL.name
        "sodexo", "mealcard" -> PaymentType.SODEXO.name
        else -> null
    }

    /**
     * A null flow state becomes a new one in the Default state, so the result is never null.
     */
    fun getPaymentModel(paymentOption: PaymentOption, paymentFlowState: PaymentFlowState?): PaymentModel? =
        PaymentModel(paymentOption, paymentFlowState ?: PaymentFlowState().apply { paymentState = PaymentState.Default })

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The stored rewards consent: true, false, or null when the user has not answered. */
    fun getUserConsent(context: Context): Boolean? =
        prefs(context).let { if (it.contains(CONSENT)) it.getBoolean(CONSENT, false) else null }

    fun storeUserConsent(context: Context, consent: Boolean?) {
        // Null removes the key, so getUserConsent again reports that the user has not answered.
        prefs(context).edit().apply { if (consent == null) remove(CONSENT) else putBoolean(CONSENT, consent) }.apply()
    }

    /** The vault token and phone the user unlocked the saved options with. */
    fun getGlobalVaultStoredUserToken(context: Context): Pair<String?, String?> =
        prefs(context).let { Pair(it.getString(GV_TOKEN, null), it.getString(GV_PHONE, null)) }

    fun storeGlobalVaultUserToken(context: Context, token: String?, phone: String?) {
        // Token and phone are written together. Passing null for either removes that key.
        prefs(context).edit().putString(GV_TOKEN, token).putString(GV_PHONE, phone).apply()
    }

    /**
     * With no API layer, or no SI params, this is not an SI transaction.
     */
    fun isSiTxn(): Boolean = SdkUiInitializer.apiLayer?.payUPaymentParams?.payUSIParams != null

    /** Whether the offer the user picked covers this payment type. */
    fun isOfferAvailableInPaymentType(type: PaymentType): Boolean =
        InternalConfig.userSelectedOfferInfo?.paymentTypes?.contains(type) == true

    /**
     * True if any mode is neither Sodexo nor a closed-loop wallet. Null or empty gives false.
     */
    fun isListHasItemsWithoutSodexoAndClw(list: ArrayList<PaymentMode>?): Boolean =
        list?.any { it.type != PaymentType.SODEXO && it.type != PaymentType.CLOSED_LOOP_WALLET } == true

    /** A card number in groups of four, or 4-6-5 for AMEX. */
    fun getFormattedString(cardNumber: String?, cardScheme: CardScheme?): String {
        // Spaces are stripped first, so formatting an already formatted number gives the same
        // result.
        val digits = cardNumber?.replace(" ", "") ?: return ""
        // For AMEX, "378282246310005" gives "3782 822463 10005". Otherwise 15 digits give groups
        // of 4, 4, 4 and 3.
        val groups = if (cardScheme == CardScheme.AMEX) listOf(4, 6, 5) else List((digits.length + 3) / 4) { 4 }
        var start = 0
        // A group that would start past the end is dropped, so short input has no trailing space.
        return groups.mapNotNull { size ->
            if (start >= digits.length) null
            else digits.substring(start, minOf(start + size, digits.length)).also { start += size }
        }.joinToString(" ")
    }

    /** The merchant's note for this payment type, if one names it. */
    fun getCustomeNoteDetails(type: PaymentType, notes: ArrayList<CustomNote>?): String? =
        notes?.firstOrNull { it.customNoteCategory.contains(type) }?.customNote

    /**
     * Locale.ROOT keeps the dot as the decimal separator. Null shows "0.00".
     */
    fun getFormattedAmountValue(amount: Double?): String = String.format(Locale.ROOT, "%.2f", amount ?: 0.0)

    // Net-banking / EMI / UPI list and wallet screens.
    /** The popular banks, shown as tiles above the net-banking list, in this order. */
    private val TOP_BANK_CODES = listOf("SBIB", "HDFB", "ICIB", "AXIB")

    /**
     * Only entries that are PaymentOption are kept. No NB entry gives an empty list.
     */
    private fun netBanks(): List<PaymentOption> =
        CheckoutProStore.paymentOptionsMap[PaymentType.NB]?.values.orEmpty().filterIsInstance<PaymentOption>()

    /**
     * Codes with no bank in the map are skipped. The order follows TOP_BANK_CODES.
     */
    fun getTopBankList(): ArrayList<PaymentOption> =
        ArrayList(TOP_BANK_CODES.mapNotNull { code -> netBanks().firstOrNull { it.bankCode == code } })

    /** The net banks that are not top banks, by name. */
    fun getOtherBanksList(): ArrayList<PaymentOption> =
        ArrayList(netBanks().filter { it.bankCode !in TOP_BANK_CODES }.sortedBy { it.bankName })

    /** The installed UPI apps the payment can go to (listed when the UPI list opens). */
    fun getUpiIntentList(): ArrayList<PaymentOption> =
        ArrayList(CheckoutProStore.paymentOptionsMap[PaymentType.UPI_INTENT]?.values.orEmpty().filterIsInstance<PaymentOption>())

    /** The UPI option that collects from a UPI id (not an app). */
    fun getUpiCollectPaymentOption(options: ArrayList<PaymentOption>?): PaymentOption? =
        options?.firstOrNull { it is UPIOption && it.bankCode == "UPI" }

    fun isPaymentOptionAvailable(options: ArrayList<PaymentOption>, bankCode: String): Boolean =
        options.any { it.bankCode == bankCode }

    /** A standing instruction set up through net banking: an e-NACH mandate. */
    fun isEnachPayment(type: PaymentType?): Boolean = type == PaymentType.NB && isSiTxn()

    fun isOfferSelected(): Boolean = InternalConfig.selectedOfferInfo != null

    /** "510.5" gives "₹510.50"; an amount that is not a number is shown as it is. */
    fun formatAmount(amount: String?): String =
        "₹" + (amount?.toDoubleOrNull()?.let { getFormattedAmountValue(it) } ?: amount.orEmpty())
    // Card and EMI screens: number rules.
    fun isValidNumberFormat(value: String?): Boolean = !value.isNullOrEmpty() && value.all { it in '0'..'9' }

    /** The Luhn check of a card number's digits. */
    fun isValidCardNumber(digits: String): Boolean = isValidNumberFormat(digits) &&
        digits.reversed().mapIndexed { i, c -> (c - '0').let { if (i % 2 == 1) (it * 2).let { d -> if (d > 9) d - 9 else d } else it } }.sum() % 10 == 0

    /** The co-branded EMI card: 16 digits from its network's 203040 range, Luhn-valid. */
    fun isValidBajajcardNumber(digits: String): Boolean =
        digits.length == 16 && digits.startsWith("203040") && isValidCardNumber(digits)
}
