package com.payu.ui.model.listeners

import android.view.View
import com.payu.base.models.PaymentOption

/** Row actions of the bank list (NetBankingAdapter): a bank, EMI option or the UPI-id row. */
interface OnBankAdapterListener {
    fun itemSelected(option: PaymentOption, isAutoApply: Boolean, isEmiOption: Boolean)
    fun itemUnSelected(isAutoApply: Boolean)
    fun emiSelected(emiOption: PaymentOption, isEmiOption: Boolean)
    fun addNewCard()
    /**
     * The verdict reaches the caller only through listener, never as a return value.
     */
    fun validateOffer(option: PaymentOption, listener: ValidateOfferResultListener)
    fun showSkuBottomSheet(isConvFeeClick: Boolean)
}

/** The offer strip of the bank list. */
interface OnOfferDetailsListener {
    fun removeOffers()
    fun removeOffer()
    fun updateOffer()
    fun showChangeOfferView(show: Boolean, shouldWait: Boolean)
    fun updateSelectedOfferForUserSelected()
}

/** What the bank list needs from its screen. */
interface OnNetBankingAdapterListener {
    /**
     * Text, icon and background are all nullable.
     */
    fun showSnackBar(text: String?, iconRes: Int?, backgroundColorRes: Int?)
    /**
     * Work that must follow focus removal belongs in onFocusRemoved, not after this call.
     */
    fun clearFocus(onFocusRemoved: () -> Unit)
    fun isActivityAlive(): Boolean
    fun getCurrentFocus(): View?
    fun hideBottomSheet()
}
