package com.payu.ui.model.managers

import com.payu.base.models.EMIOption
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption

object OfferFilterManager {
    /** The modes whose payment type the offer covers. */
    fun filterPaymentMode(offerInfo: OfferInfo, paymentModes: ArrayList<PaymentMode>): ArrayList<PaymentMode> =
        ArrayList(paymentModes.filter { offerInfo.paymentTypes?.contains(it.type) == true })

    // Card and EMI screens
    /** The tenures the selected offer covers, as the EMI figures tell; all of them with no offer. */
    fun handleEMITenureOnOfferSelection(list: ArrayList<PaymentOption>?): ArrayList<PaymentOption>? {
        // With no selected offer or no offer map, the list comes back unchanged, null included.
        val keys = InternalConfig.selectedOfferInfo?.offerMap?.keys ?: return list
        // While an offer is selected, options that are not EMIOption are always dropped.
        return list?.let { ArrayList(it.filter { option -> (option as? EMIOption)?.offerKey in keys }) }
    }
}
