package com.payu.ui.model.listeners

import android.view.View
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.ui.model.models.VerificationResult

/** A sheet asks for its option's offer to be validated; the answer goes to the result listener. */
interface BottomSheetValidateApiListener {
    /**
     * paymentOption may be null; the result comes through the listener, not a return value, so it
     * may arrive after this call returns.
     */
    fun validate(paymentOption: PaymentOption?, listener: BottomSheetValidateResultListener)
}

interface BottomSheetValidateResultListener {
    fun onValidateResultListener(isOfferAvailable: Boolean)
}

/** The user or a closing sheet drops the applied offer. */
interface OfferApplyListener {
    fun removeOffer(isViewDismissed: Boolean)
}

interface ValidateOfferResultListener {
    fun onValidateOfferResponse(isValid: Boolean)
}

/** Verify on a sheet: checks the typed VPA or phone and answers the result listener. */
interface BottomSheetVerificationListener {
    /**
     * view may be null; like validate, the outcome is delivered through the listener.
     */
    fun onClick(view: View?, listener: VerificationResultListener)
}

interface VerificationResultListener {
    fun onResult(verificationResult: VerificationResult)
}

/** Row actions of the other-options list. */
interface OnOtherPaymentOptionsAdapterListener {
    fun otherOptionSelected(paymentMode: PaymentMode)
    fun showOfferNotAvailableSnackBar()
    fun updateHeaderAmount(additionalCharge: PaymentOption?)
    fun validateOffer()
}
