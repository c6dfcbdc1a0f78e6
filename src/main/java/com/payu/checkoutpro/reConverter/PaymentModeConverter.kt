/*
 * Builds the payment modes for saved quick-pay options, reading merchant data and reference
 * options from CheckoutProStore. toPaymentModes first adds any closed-loop wallet and Sodexo
 * modes, then sorts saved options by numeric pgId, converts each one by its payment type through
 * the per-type converters, and keeps only modes that end up with option details.
 * applyTaxAndCharges and applyMealCardCharges copy the additional charge and GST percentage from
 * the matching response entry onto an option; UpiOptionsConverter also calls applyTaxAndCharges.
 * Without CheckoutProStore.payuResponse, no wallet or Sodexo mode is added and charges come only
 * from the 0.0 fallbacks.
 */
package com.payu.checkoutpro.reConverter

import android.content.Context
import com.payu.base.models.BaseApiLayer
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SodexoCardOption
import com.payu.checkoutpro.utils.CheckoutProStore
import com.payu.checkoutpro.utils.CheckoutUtils
import com.payu.india.Model.QuickPay.QuickPaySavedOption

internal object PaymentModeConverter {

    fun toPaymentModes(
        context: Context,
        quickPaySavedOptions: List<QuickPaySavedOption>
    ): ArrayList<PaymentMode> {
        // Store-built wallet and Sodexo modes go into the list first, ahead of any saved option.
        val paymentModeList: ArrayList<PaymentMode> = arrayListOf()
        addSodexoModes(paymentModeList)

        quickPaySavedOptions.let {
            // An empty saved list returns only those store-built modes.
            if (it.isEmpty()) return@let
            // Sorting parses each pgId as an integer, so a non-numeric pgId throws
            // NumberFormatException here.
            val comparator = PgIdComparator()
            val sortedList: List<QuickPaySavedOption> = it.sortedWith(comparator)
            sortedList.forEach { quickPaySavedOption ->
                val paymentMode = PaymentMode()
                // A payment type string with no mapping yields null and falls to the else branch,
                // so no converter runs for it.
                paymentMode.type = quickPaySavedOption.paymentType.toPaymentType()

                when (paymentMode.type) {
                    PaymentType.CARD -> {
                        paymentMode.optionDetail = SavedCardConverter.INSTANCE.convert(quickPaySavedOption)
                    }

                    PaymentType.NB -> {
                        val paymentOptions = arrayListOf<PaymentOption>()

                        // A saved bank is converted only if its ibiboCode is a known NB option in
                        // the store map; otherwise an empty list is set and the mode is dropped
                        // below.
                        val refPaymentOption =
                            CheckoutProStore.paymentOptionsMap[PaymentType.NB]?.get(quickPaySavedOption.ibiboCode) as? PaymentOption
                        val paymentOption = PaymentOption()

                        refPaymentOption?.let {
                            paymentOption.bankName = quickPaySavedOption.pgTitle
                            paymentOption.otherParams =
                                CheckoutUtils.buildOtherParams(
                                    "nb",
                                    quickPaySavedOption.ibiboCode
                                )
                            paymentOption.bankCode = quickPaySavedOption.ibiboCode
                            paymentOption.isBankDown = !quickPaySavedOption.isPgUP
                            paymentOption.paymentType = PaymentType.NB
                            paymentOption.subText = quickPaySavedOption.pgDetails
                            paymentOption.phoneNumber = quickPaySavedOption.phoneNumber
                            // This must run after bankCode is set, because the charge lookup
                            // matches on it.
                            applyTaxAndCharges(paymentOption, PaymentType.NB)
                            paymentOptions.add(paymentOption)
                        }
                        paymentMode.optionDetail = paymentOptions
                    }

                    PaymentType.WALLET -> {
                        // While the flow is blocked, wallet and BNPL saved options get no details
                        // from their converters.
                        if (!CheckoutProStore.isFlowBlocked()) {
                            paymentMode.optionDetail =
                                WalletOptionConverter.INSTANCE.convert(context, quickPaySavedOption)
                        }
                    }

                    PaymentType.BNPL -> {
                        if (!CheckoutProStore.isFlowBlocked()) {
                            paymentMode.optionDetail = BnplOptionConverter.INSTANCE.convert(quickPaySavedOption)
                        }
                    }

                    PaymentType.UPI -> {
                        paymentMode.optionDetail =
                            UpiOptionsConverter.buildUpiOptions(context, quickPaySavedOption)
                    }

                    else -> {}
                }

                // Every mode built from a saved option is marked as global-vault, and its type is
                // assigned again from the same string.
                paymentMode.isGlobalVaultPaymentMode = true
                paymentMode.type = quickPaySavedOption.paymentType.toPaymentType()

                // The mode is added only when optionDetail is non-null and non-empty.
                if (paymentMode.optionDetail?.isNullOrEmpty() == false)
                    paymentModeList.add(paymentMode)
            }
        }

        return paymentModeList
    }

    /**
     * Appends up to two store-built modes, a closed-loop wallet mode and a Sodexo meal-card mode;
     * each one needs payuResponse, its own identifier and an unblocked flow.
     */
    fun addSodexoModes(paymentModeList: ArrayList<PaymentMode>) {
        CheckoutProStore.payuResponse?.let { paymentData ->
            val closedLoopWalletFlow =
                paymentData.isClosedLoopWalletPayAvailable &&
                        paymentData.merchantInfo?.walletIdentifier?.isNullOrEmpty() == false &&
                        CheckoutProStore.payuResponse?.merchantInfo?.walletIdentifier != "null"
            if (closedLoopWalletFlow) {
                val baseApiLayer: BaseApiLayer? = CheckoutProStore.baseApiLayer
                // The merchant's additionalParams must also carry a non-empty walletUrn.
                val urnString =
                    baseApiLayer?.payUPaymentParams?.additionalParams?.get("walletUrn")?.toString()
                if (!urnString.isNullOrEmpty()) {
                    if (!CheckoutProStore.isFlowBlocked()) {
                        val paymentMode =
                            CheckoutProStore.buildWalletMode(CheckoutProStore.payuResponse)
                        (paymentMode.optionDetail?.get(0) as? SodexoCardOption)?.fetchedStatus =
                            -1
                        paymentModeList.add(paymentMode)
                    }
                }
            }

            // A null isSodexoAvailable counts as unavailable.
            val isSodexoUnavailable = paymentData.isSodexoAvailable != true

            if (!isSodexoUnavailable) {
                val sodexoIdentifier = CheckoutProStore.sodexoIdentifier
                if (!sodexoIdentifier.isNullOrEmpty()) {
                    if (!CheckoutProStore.isFlowBlocked()) {
                        val sodexoPaymentMode =
                            CheckoutProStore.buildSodexoMode(CheckoutProStore.payuResponse)
                        (sodexoPaymentMode.optionDetail?.get(0) as? SodexoCardOption)?.fetchedStatus = -1
                        (sodexoPaymentMode.optionDetail?.get(0) as? SodexoCardOption)?.let {
                            applyMealCardCharges(
                                it
                            )
                        }
                        paymentModeList.add(sodexoPaymentMode)
                    }
                }
            }
        }
    }

    /**
     * "cc" and "dc" map to CARD and "cashcard" maps to WALLET; any other string is uppercased and
     * resolved by CheckoutUtils.getFirstPaymentMode, so "upi" is looked up as "UPI".
     */
    fun String.toPaymentType(): PaymentType? {
        return when (this) {
            "cc", "dc" -> PaymentType.CARD
            "cashcard" -> PaymentType.WALLET
            else -> {
                CheckoutUtils.getFirstPaymentMode(this.uppercase())
            }
        }
    }

    fun applyMealCardCharges(paymentOption: SodexoCardOption) {
        // Every meal card whose bankCode equals the option's bankCode sets the values, so a later
        // duplicate match overwrites an earlier one; a number that does not parse becomes 0.0.
        CheckoutProStore.payuResponse?.mealCard?.forEach {
            if (it.bankCode.equals(paymentOption.bankCode)) {
                paymentOption.additionalCharge = it.additionalCharge?.toDoubleOrNull() ?: 0.0
                paymentOption.gstPercentageValue =
                    CheckoutProStore.payuResponse?.taxSpecification?.mealCardTaxValue?.toDoubleOrNull()
                        ?: 0.0
            }
        }
    }

    fun applyTaxAndCharges(paymentOption: PaymentOption, paymentType: PaymentType) {
        when (paymentType) {
            PaymentType.NB -> {
                // NB takes the first net bank with the same bankCode; when nothing matches, the
                // option's values stay unchanged.
                CheckoutProStore.payuResponse?.netBanks?.find { paymentOption.bankCode == it.bankCode }
                    ?.let {
                        paymentOption.additionalCharge = it.additionalCharge?.toDoubleOrNull() ?: 0.0
                        paymentOption.gstPercentageValue =
                            CheckoutProStore.payuResponse?.taxSpecification?.nbTaxValue?.toDoubleOrNull()
                                ?: 0.0
                    }
            }

            // Both UPI types share one response-wide charge with no bank-code match, so missing or
            // unparsable data gives 0.0.
            PaymentType.UPI_INTENT, PaymentType.UPI -> {
                paymentOption.additionalCharge =
                    CheckoutProStore.payuResponse?.upi?.additionalCharge?.toDoubleOrNull() ?: 0.0
                paymentOption.gstPercentageValue =
                    CheckoutProStore.payuResponse?.taxSpecification?.upiTaxValue?.toDoubleOrNull()
                        ?: 0.0
            }

            PaymentType.BNPL -> {
                // BNPL, like the wallet branch below, scans all entries, so the last entry with a
                // matching bankCode wins.
                CheckoutProStore.payuResponse?.bnpl?.forEach {
                    if (paymentOption.bankCode == it.bankCode) {
                        paymentOption.additionalCharge = it.additionalCharge?.toDoubleOrNull() ?: 0.0
                        paymentOption.gstPercentageValue =
                            CheckoutProStore.payuResponse?.taxSpecification?.bnplTaxValue?.toDoubleOrNull()
                                ?: 0.0
                    }
                }
            }

            PaymentType.WALLET -> {
                CheckoutProStore.payuResponse?.cashCard?.let {
                    it.forEach { option ->
                        if (paymentOption.bankCode == option.bankCode) {
                            paymentOption.additionalCharge =
                                option.additionalCharge?.toDoubleOrNull() ?: 0.0
                            paymentOption.gstPercentageValue =
                                CheckoutProStore.payuResponse?.taxSpecification?.cashTaxValue?.toDoubleOrNull()
                                    ?: 0.0
                        }
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Both arguments must be QuickPaySavedOption or the cast throws.
     */
    class PgIdComparator : Comparator<Any> {
        /**
         * Compares pgIds as integers, so "9" sorts before "10", whereas plain string order would
         * put "10" first.
         */
        override fun compare(left: Any, right: Any): Int =
            (Integer.parseInt((left as QuickPaySavedOption).pgId)).compareTo(
                Integer.parseInt((right as QuickPaySavedOption).pgId)
            )
    }
}
