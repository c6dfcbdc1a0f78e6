package com.payu.base.listeners

import com.payu.base.models.ApiResponse
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode

/** A backend call's progress and failure. */
interface BaseApiListener {
    /**
     * True shows the progress dialog and false hides it; errors arrive separately through onError.
     */
    fun showProgressDialog(showDialog: Boolean)
    fun onError(errorResponse: ErrorResponse)
}

interface VerifyServiceListener {
    fun eligibilityDetails(response: ApiResponse)
}

/** The payment options: saved (vault) modes, recommended and other modes. */
interface OnFetchPaymentOptionsListener : BaseApiListener {
    fun onPaymentOptionFetched(savedModes: ArrayList<PaymentMode>, recommendedModes: ArrayList<PaymentMode>, otherModes: ArrayList<PaymentMode>)
}

/** The offer answer; the applied offer is in InternalConfig.selectedOfferInfo. */
interface OnValidateOfferListener : BaseApiListener {
    /**
     * Only a flag: the discounts and failure reason are read from
     * InternalConfig.selectedOfferInfo.
     */
    fun onValidateOfferResponse(isValid: Boolean)
}

interface OnDeleteSavedOptionListener : BaseApiListener {
    fun onDeleteSavedOptionResponse(isDeleted: Boolean)
}

/** The balance of the user's meal card. */
interface OnFetchBalanceListener : BaseApiListener {
    fun onBalanceFetched(balance: String)
}

/** Unlocking the vault: its token and phone, or null tokens when the phone has no vault. */
interface OnVaultUnlockListener : BaseApiListener {
    /**
     * A null token means the phone has no vault, not a failure; failures still come through
     * onError.
     */
    fun onVaultUnlocked(token: String?, phone: String?)
}

/** The payment's end: the backend's answer as sent to the merchant. */
interface OnPaymentResultListener {
    /**
     * Not a BaseApiListener, so it gets no progress or error callbacks, only this end result.
     */
    fun onPaymentResult(isSuccess: Boolean, response: String)
}
