package com.payu.ui.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.payu.base.listeners.OnFetchBalanceListener
import com.payu.base.listeners.OnFetchPaymentOptionsListener
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.listeners.OnVaultUnlockListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SodexoCardOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.BottomSheetManager
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.models.TilesData
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.fragments.CardFragment
import com.payu.ui.view.fragments.SavedCardsFragment

/**
 * The checkout's state, shared by the activity and its screens: the fetched options, the vault,
 * the applied offer, the amount shown, and the fragment to show next.
 */
class ActivityViewModel(application: Application) : AndroidViewModel(application),
    OnFetchPaymentOptionsListener, OnValidateOfferListener, OnVaultUnlockListener {

    val appContext: Context = application

    // Navigation: the activity shows each FragmentModel set here.
    val fragmentToLoad = MutableLiveData<FragmentModel>()
    val globalVaultBottomSheet = MutableLiveData<Pair<Int, BottomSheetManager?>>()
    val offerDetailsShown = MutableLiveData<Event<Boolean>>()

    // Options
    val showGlobalVaultData = MutableLiveData<ArrayList<PaymentMode>>()
    val showRecommendedOptions = MutableLiveData<ArrayList<PaymentMode>?>()
    val showOtherOptions = MutableLiveData<ArrayList<PaymentMode>?>()
    val paymentModes = MutableLiveData<ArrayList<PaymentMode>>()
    val refreshQuickOptions = MutableLiveData<Boolean>()
    val noSavedOptionsFound = MutableLiveData<Boolean>()
    val showGlobalVaultResultText = MutableLiveData<Boolean>()
    val gvUnlockSavedOptionsToken = MutableLiveData<Boolean>()
    val globalVaultUserLoggedOut = MutableLiveData<Boolean>()
    val manageCardPressed = MutableLiveData<Boolean>()
    val showPhoneSetting = MutableLiveData<Boolean>()
    val showTpvSummary = MutableLiveData<Boolean>()
    val siSummaryText = MutableLiveData<String>()
    val checkoutStartTime = MutableLiveData(System.currentTimeMillis())
    val paymentOptionSelected = MutableLiveData<Boolean>()
    val savedOptionsChanged = MutableLiveData<Boolean>()
    val savedOptionDeleted = MutableLiveData<Boolean>()
    val txnAmountText = MutableLiveData<String>()
    var selectedPaymentMode: PaymentMode? = null
    val selectedPaymentOptionData = MutableLiveData<PaymentOption>()
    var selectedPaymentOption: PaymentOption? = null
    val mobileErrorMessage: String? = appContext.getString(R.string.payu_mobile_not_eligible_error)
    private var checkoutScreenName: String? = null

    // Offers
    val changeOfferViewVisible = MutableLiveData<Boolean>()
    val offerChanged = MutableLiveData<Boolean>()
    val offerValidated = MutableLiveData<Event<Boolean>>()
    val offerValidationResult = MutableLiveData<Boolean>()
    val offerApplied = MutableLiveData<Boolean>()
    val bsShowPlutusOffersView = MutableLiveData<Event<Boolean>>()
    val bsShowAutoApplyBottomSheet = MutableLiveData<Event<Boolean>>()
    val bsShowOfferNotAvailableSnackBar = MutableLiveData<Pair<Event<Boolean>, String?>>()
    val bsShowErrorSnackBar = MutableLiveData<Pair<Event<Boolean>, String?>>()
    val showSodexoLoadAndPayBottomSheet = MutableLiveData<Pair<Event<Boolean>, SodexoCardOption?>>()
    private var offersAvailable = true
    private var offerCategory: String? = null
    private var offerBankCode: String? = null

    /** A deleted or changed saved option: the options are fetched again. */
    private val refetch = Observer<Boolean> { if (it == true) fetchPaymentOptionsList(false) }

    init {
        savedOptionDeleted.observeForever(refetch)
        savedOptionsChanged.observeForever(refetch)
    }

    override fun onCleared() {
        savedOptionDeleted.removeObserver(refetch)
        savedOptionsChanged.removeObserver(refetch)
    }

    fun fetchPaymentOptionsList(showProgress: Boolean) {
        SdkUiInitializer.apiLayer?.fetchPaymentOptions(this)
    }

    override fun onPaymentOptionFetched(
        savedModes: ArrayList<PaymentMode>,
        recommendedModes: ArrayList<PaymentMode>,
        otherModes: ArrayList<PaymentMode>
    ) {
        resetTxnAmountView()
        showGlobalVaultData.value = savedModes
        paymentModes.value = otherModes
        showOtherOptions.value = otherModes
        showRecommendedOptions.value = recommendedModes
        if (Utils.isSiTxn()) siSummaryText.value = appContext.getString(R.string.payu_si_summary)
        showTpvSummary.value = SdkUiInitializer.apiLayer?.payUPaymentParams?.additionalParams?.containsKey("beneficiarydetail") == true
        if (!Utils.getGlobalVaultStoredUserToken(appContext).first.isNullOrEmpty()) {
            noSavedOptionsFound.value = savedModes.isEmpty()
        }
        bsShowAutoApplyBottomSheet.value = Event(true)
    }

    /** The options load behind the screen: no progress dialog. */
    override fun showProgressDialog(showDialog: Boolean) {}

    override fun onError(errorResponse: ErrorResponse) {
        bsShowErrorSnackBar.value = Pair(Event(true), errorResponse.errorMessage)
    }

    fun setCheckoutScreenName(name: String) {
        checkoutScreenName = name
    }

    fun navigateTo(fragment: Fragment, tag: String?, paymentType: PaymentType?) = loadFragment(fragment, tag, paymentType)

    fun loadFragment(fragment: Fragment, tag: String?, paymentType: PaymentType?) {
        fragmentToLoad.value = FragmentModel().also {
            it.fragment = fragment
            it.tag = tag
        }
    }

    fun addFragment(fragment: Fragment, tag: String?, paymentType: PaymentType?) = loadFragment(fragment, tag, paymentType)

    /** A quick (saved) option was picked: it becomes the selected option. */
    fun selectItemClicked(paymentMode: PaymentMode) {
        (paymentMode.optionDetail?.firstOrNull() as? SodexoCardOption)?.let { showLoadAndPay(it) }
        selectedPaymentMode = paymentMode
        selectedPaymentOption = paymentMode.optionDetail?.firstOrNull()
        selectedPaymentOption?.let { selectedPaymentOptionData.value = it }
        InternalConfig.isPaymentOptionSelected = true
        paymentOptionSelected.value = true
    }

    /** A saved card picked on the cards screen: selected, and first in the quick options. */
    fun onQuickOptionSelected(paymentMode: PaymentMode) {
        selectItemClicked(paymentMode)
        showGlobalVaultData.value?.let { modes ->
            modes.remove(paymentMode)
            modes.add(0, paymentMode)
            showGlobalVaultData.value = modes
        }
    }

    /** An other-options row: cards open the saved cards (or the card screen), meal cards theirs. */
    fun setCheckoutScreenDefaults(paymentMode: PaymentMode) {
        val initiatedFrom = when (paymentMode.type) {
            PaymentType.CARD -> "Cards"
            PaymentType.SODEXO -> "Sodexo"
            else -> return
        }
        val saved = ArrayList(showGlobalVaultData.value.orEmpty().filter { it.type == paymentMode.type })
        val fragment = if (saved.isEmpty()) CardFragment() else SavedCardsFragment()
        fragment.arguments = Bundle().apply {
            putParcelableArrayList("PayUSavedCards", saved)
            putString("initiated_from", initiatedFrom)
        }
        loadFragment(fragment, initiatedFrom, paymentMode.type)
    }

    /** A meal card or closed-loop wallet to pay with: its load-and-pay sheet. */
    fun showBottomSheet(paymentType: PaymentType, paymentOption: PaymentOption) {
        if (paymentOption is SodexoCardOption) {
            showSodexoLoadAndPayBottomSheet.value = Pair(Event(true), paymentOption)
        }
    }

    /** A meal card or closed-loop wallet picked: its balance is fetched, then its load-and-pay sheet. */
    private fun showLoadAndPay(option: SodexoCardOption) {
        SdkUiInitializer.apiLayer?.getBalanceFromSodexo(object : OnFetchBalanceListener {
            override fun onBalanceFetched(balance: String) {
                option.balance = balance
                showBottomSheet(option.paymentType ?: PaymentType.SODEXO, option)
            }

            override fun showProgressDialog(showDialog: Boolean) {}

            override fun onError(errorResponse: ErrorResponse) = this@ActivityViewModel.onError(errorResponse)
        })
    }

    /** Pays with the meal card, carrying the amount chosen on the load-and-pay sheet. */
    fun processSdkData(option: SodexoCardOption) {
        SdkUiInitializer.apiLayer?.updatePaymentState(
            Utils.getPaymentModel(option, null), ViewUtils.getToolbar(appContext, option.additionalCharge)
        )
    }

    /** The header amount with the option's charge and the GST on it. */
    fun akamaiLogTxnAmountView(charge: Double?, tax: Double?) {
        val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
        val extra = (charge ?: 0.0) * (1 + (tax ?: 0.0) / 100)
        txnAmountText.value = Utils.getFormattedAmountValue(amount + extra)
    }

    fun resetTxnAmountView() = akamaiLogTxnAmountView(null, null)

    fun showChangeOfferView(isVisible: Boolean) = showChangeOfferView(isVisible, false)

    /** Hides or shows the applied-offer bar; with no offer the user keeps, hiding drops the offer. */
    fun showChangeOfferView(isVisible: Boolean, isOfferReselected: Boolean) {
        if (!isVisible && InternalConfig.userSelectedOfferInfo == null && !isOfferReselected) {
            InternalConfig.selectedOfferInfo = null
        }
        changeOfferViewVisible.value = isVisible
        offerValidationResult.value = isVisible && InternalConfig.selectedOfferInfo != null
    }

    fun showOfferNotAvailableSnackBar() {
        bsShowOfferNotAvailableSnackBar.value = Pair(Event(true), InternalConfig.selectedOfferInfo?.failureReason)
    }

    fun showOfferDetails(show: Boolean) {
        offerDetailsShown.value = Event(show)
    }

    fun getOfferParams(): HashMap<String, Any?> = hashMapOf(
        "amount" to SdkUiInitializer.apiLayer?.payUPaymentParams?.amount,
        "offerKey" to InternalConfig.userSelectedOfferInfo?.offerKey
    )

    fun validateOfferWithABC(category: String?, bankCode: String?) {
        if (!InternalConfig.isOfferEnabled || !offersAvailable) return
        offerCategory = category
        offerBankCode = bankCode
        SdkUiInitializer.apiLayer?.validateOfferDetails(category, null, bankCode, null, getOfferParams(), this)
    }

    fun verifyOfferAfterWall() = validateOfferWithABC(offerCategory, offerBankCode)

    override fun onValidateOfferResponse(isValid: Boolean) {
        if (isValid) {
            offerValidated.value = Event(true)
            showChangeOfferView(true)
        } else {
            bsShowOfferNotAvailableSnackBar.value = Pair(Event(true), InternalConfig.selectedOfferInfo?.failureReason)
        }
    }

    fun resetOffers() {
        InternalConfig.selectedOfferInfo = null
        InternalConfig.userSelectedOfferInfo = null
        offerChanged.value = true
    }

    fun setOffersAvailable(available: Boolean) {
        offersAvailable = available
    }

    fun updatePaymentModes(modes: ArrayList<PaymentMode>) {
        showOtherOptions.value = modes
    }

    fun resetBooleanData(showSettingData: Boolean) {
        showPhoneSetting.value = showSettingData
    }

    /** Logout from the vault sheet: the screen then drops the vault data. */
    fun logoutGlobalVault() {
        globalVaultUserLoggedOut.value = true
    }

    fun resetGlobalVaultData() {
        Utils.storeGlobalVaultUserToken(appContext, null, null)
        showPhoneSetting.value = false
        fetchPaymentOptionsList(false)
    }

    /** Unlocks the vault of the payer's phone; the saved options then come with the options. */
    fun unlockSavedOptions(activity: Activity) {
        val phone = SdkUiInitializer.apiLayer?.payUPaymentParams?.additionalParams?.get("phone")?.toString() ?: return
        SdkUiInitializer.apiLayer?.unlockSavedOptions(phone, this)
    }

    override fun onVaultUnlocked(token: String?, phone: String?) {
        Utils.storeGlobalVaultUserToken(appContext, token, phone)
        gvUnlockSavedOptionsToken.value = token != null
        if (token == null) noSavedOptionsFound.value = true else fetchPaymentOptionsList(true)
    }

    fun onUnlockSavedOptionsClicked() {
        AnalyticsUtils.logData(appContext, "Unlock Saved Options Clicked", emptyMap())
    }

    /** The installed UPI apps, as tiles. */
    fun getInstalledApps(): ArrayList<TilesData> {
        val packageManager = appContext.packageManager
        val apps = packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)
        return ArrayList(apps.map {
            TilesData(it.loadLabel(packageManager).toString(), it.activityInfo.packageName, it.loadIcon(packageManager))
        })
    }
}
