/*
 * Turns quick-pay sheet actions and offer-check callbacks into LiveData signals for its screen.
 * The view model is itself the OnValidateOfferListener. Offer checks built from getOfferParams
 * report back through showProgressDialog, onError and onValidateOfferResponse. These clear the
 * progress event and, for a valid offer, ask for the offer bottom sheet. Accepting the offer
 * closes that sheet and fires the validated and show-offer events.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.BottomSheetManager
import com.payu.ui.model.models.FragmentModel
import java.util.Stack

/**
 * The quick-pay sheet's state: an offer found for an option asks yes/no; accepting applies it;
 * closing pops a pushed fragment first, then closes the sheet.
 */
class QuickPayViewModel(application: Application) : AndroidViewModel(application), OnValidateOfferListener {
    val otherOptionsClicked = MutableLiveData<Event<Boolean>>()
    val showOfferEvent = MutableLiveData<Event<Boolean>>()
    val showProgress = MutableLiveData<Event<Boolean>>()
    val offerValidated = MutableLiveData<Event<Boolean>>()
    val fragmentToAdd = MutableLiveData<FragmentModel>()
    val showBottomSheet = MutableLiveData<Pair<Int, BottomSheetManager?>>()
    val removeFragment = MutableLiveData<Boolean>()
    val dismissQuickPay = MutableLiveData<Boolean>()
    val dismissBottomSheet = MutableLiveData<Boolean>()
    val popFragment = MutableLiveData<Boolean>()

    /**
     * Read from the shared config on each call, so it follows changes made elsewhere.
     */
    fun isOfferAvailable(): Boolean = InternalConfig.isOfferEnabled

    /**
     * The amount and the offer key are each null when no API layer, params or user-chosen offer is
     * set, and the null is still put in the map.
     */
    fun getOfferParams(): HashMap<String, Any?> = hashMapOf(
        "amount" to SdkUiInitializer.apiLayer?.payUPaymentParams?.amount,
        "offerKey" to InternalConfig.userSelectedOfferInfo?.offerKey
    )

    fun onQuickPayClosed(fragmentStack: Stack<FragmentModel>) {
        // With fragments stacked, closing goes back one step; only an empty stack dismisses the
        // quick-pay sheet.
        if (fragmentStack.isNotEmpty()) popFragment.value = true else dismissQuickPay.value = true
    }

    fun onOfferAccepted(fragmentStack: Stack<FragmentModel>) {
        dismissBottomSheet.value = true
        offerValidated.value = Event(true)
        showOfferEvent.value = Event(true)
    }

    override fun onValidateOfferResponse(isValid: Boolean) {
        showProgress.value = Event(false)
        if (isValid) showBottomSheet.value = Pair(R.layout.quick_pay_offer_bottom_sheet, null)
    }

    override fun showProgressDialog(showDialog: Boolean) {
        showProgress.value = Event(showDialog)
    }

    override fun onError(errorResponse: ErrorResponse) {
        showProgress.value = Event(false)
    }
}
