package com.payu.ui.model.managers

import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentMode

object OfferFilterManager {
    /** The modes whose payment type the offer covers. */
    fun filterPaymentMode(offerInfo: OfferInfo, paymentModes: ArrayList<PaymentMode>): ArrayList<PaymentMode> =
        ArrayList(paymentModes.filter { offerInfo.paymentTypes?.contains(it.type) == true })
}
