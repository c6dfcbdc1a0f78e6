/*
 * Forwards a chosen EMI option to the card fragment's view models: it records option, card number
 * and token, then recalculates charges.
 */
package com.payu.ui.view.fragments

import com.payu.base.models.EMIOption

class EmiChargeCallback(private val cardFragment: CardFragment) :
    Function3<EMIOption?, String?, String?, Unit> {

    override fun invoke(emiOption: EMIOption?, cardNumber: String?, token: String?) {
        cardFragment.paymentViewModel?.updateEmiOption(
            emiOption,
            cardNumber,
            token
        )
        // Null GST values become 0.0, and any non-null offer key marks an offer as applied.
        cardFragment.activityViewModel?.updateCharges(
            additionalCharge = emiOption?.additionalCharge,
            gstFlatValue = emiOption?.cardBinInfo?.gstFlatValue ?: 0.0,
            gstPercentageValue = emiOption?.gstPercentageValue ?: 0.0,
            isOfferApplied = emiOption?.offerKey != null
        )
    }
}
