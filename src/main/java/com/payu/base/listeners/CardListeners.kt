package com.payu.base.listeners

import com.payu.base.models.EMIOption

/** The BIN lookup: the card's issuer, network and type (null for an unknown BIN). */
interface OnCardBinInfoListener : BaseApiListener {
    fun onCardBinInfo(issuer: EMIOption?)
}

/** The EMI figures of each tenure; offerMessage says why an asked offer does not apply. */
interface OnCalculateEmiListener : BaseApiListener {
    /**
     * Tenures still arrive when an asked offer fails; offerMessage then holds why.
     */
    fun onEmiCalculated(tenures: ArrayList<EMIOption>, offerMessage: String?)
}
