package com.payu.ui.viewmodel

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.reConverter.PaymentModeConverter
import com.payu.checkoutpro.utils.CheckoutProStore
import com.payu.checkoutpro.utils.CheckoutUtils
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils

/**
 * The bank list of one payment type (net banking, EMI, UPI, wallets), or, when the screen gets
 * offersList, the list of offers. It decides the sections the list shows and validates the offer
 * for the bank the user picks.
 */
class NetBankingViewModel(application: Application, args: Map<String, Any?>) :
    AndroidViewModel(application), OnValidateOfferListener {

    val bankList = MutableLiveData<ArrayList<PaymentOption>>()
    val allBanksText = MutableLiveData<String?>()
    val showUpiCollect = MutableLiveData<Boolean>()
    val showTezOmni = MutableLiveData<Boolean>()
    val showOfferViewInUpiCollect = MutableLiveData<Boolean>()
    val hideSearchSection = MutableLiveData<Boolean>()
    val hideSearchView = MutableLiveData<Boolean>()
    val summaryText = MutableLiveData<String?>()
    val offerList = MutableLiveData<ArrayList<OfferInfo>>()
    val skuOfferList = MutableLiveData<ArrayList<OfferInfo>>()
    val displayTopBanks = MutableLiveData<Boolean>()
    val showOfferSection = MutableLiveData<Boolean>()
    val refreshEmiList = MutableLiveData<Boolean>()
    val offerValidated = MutableLiveData<Event<Boolean>>()
    val offerFailure = MutableLiveData<Pair<Event<Boolean>, String?>>()
    val showCurrencySection = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>()
    val loaderEvent = MutableLiveData<Event<Boolean>>()
    val changeOfferEvent = MutableLiveData<Event<Boolean>>()

    /** The offers list is a level below the options: its screen is tracked as L3. */
    var isL3Flow = false
    var paymentOptionsList: ArrayList<PaymentOption>? = null
    var isAutoOfferSelected = false
    var isManualOfferSelected = false
    var selectedOption: PaymentOption? = null

    private val context = application.applicationContext

    init {
        @Suppress("UNCHECKED_CAST")
        val offers = args["offersList"] as? ArrayList<OfferInfo>
        val type = args["paymentType"] as? PaymentType
        // Offers win over a payment type: with both args, only the offers list is set up and no
        // bank list loads.
        if (offers != null) {
            isL3Flow = true
            // Only a Boolean true counts; a missing or other value lists them as plain offers.
            if (args["isSkuOffer"] == true) skuOfferList.value = offers else offerList.value = offers
            hideSearchSection.value = true
        } else if (type != null) {
            @Suppress("UNCHECKED_CAST")
            paymentOptionsList = args["allBanksList"] as? ArrayList<PaymentOption>
            // Only UPI lists the installed apps. They go to the shared store under UPI_INTENT, not
            // into bankList.
            if (type == PaymentType.UPI) listUpiApps()
            loadPaymentType(type)
        }
    }

    /** The installed apps that take a upi://pay intent, as the UPI intent options the list shows. */
    private fun listUpiApps() {
        val packageManager = context.packageManager
        // Flag 0 returns every activity that resolves the intent, in the default category or not.
        // From Android 11 only packages the manifest makes visible are returned.
        val apps = packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)
        // Keyed by package name, so an app with two matching activities gives one entry, the later
        // one winning. The whole UPI_INTENT entry is replaced on each call.
        CheckoutProStore.paymentOptionsMap[PaymentType.UPI_INTENT] = LinkedHashMap(apps.associate { app ->
            val label = app.loadLabel(packageManager).toString()
            app.activityInfo.packageName to UPIOption().apply {
                bankName = label
                appName = label
                bankCode = label
                packageName = app.activityInfo.packageName
                category = PaymentState.INTENT.name
                paymentType = PaymentType.UPI_INTENT
                otherParams = CheckoutUtils.buildOtherParams("upi", "INTENT")
                PaymentModeConverter.applyTaxAndCharges(this, PaymentType.UPI_INTENT)
            }
        })
    }

    /** (Re)loads the list of the type; EMI first drops the options left without tenures. */
    fun loadPaymentType(type: PaymentType) {
        // EMI only raises refreshEmiList. No flag or list is set here for it.
        if (type == PaymentType.EMI) refreshEmiList.value = true
        else updateForPaymentType(type)
    }

    /** The EMI options that still have tenures to offer. */
    fun filterEmiOptions(list: ArrayList<PaymentOption>): ArrayList<PaymentOption> =
        ArrayList(list.filter { !it.optionList.isNullOrEmpty() })

    /**
     * Sets every section flag of the type, then the list: the screen reads the UPI flags when the
     * list arrives. Search and top banks are for net banking, the UPI-id row for UPI.
     */
    fun updateForPaymentType(type: PaymentType) {
        // A missing list is shown as empty rather than leaving bankList unset.
        val list = paymentOptionsList ?: ArrayList()
        val hasTpvAccounts = !InternalConfig.userAccountInfoList.isNullOrEmpty()
        showUpiCollect.value = type == PaymentType.UPI && Utils.isPaymentOptionAvailable(list, "UPI")
        showTezOmni.value = type == PaymentType.UPI && Utils.isPaymentOptionAvailable(list, "TEZOMNI")
        showOfferViewInUpiCollect.value = type == PaymentType.UPI && Utils.isOfferAvailableInPaymentType(PaymentType.UPI)
        // Only net banking shows the search section.
        hideSearchSection.value = type != PaymentType.NB
        // TPV accounts hide the search box and the top banks, net banking included.
        hideSearchView.value = hasTpvAccounts
        displayTopBanks.value = type == PaymentType.NB && !hasTpvAccounts
        summaryText.value = Utils.getCustomeNoteDetails(type, SdkUiInitializer.apiLayer?.config?.customNoteDetails)
        // A payment the merchant priced in another currency offers the currency choice. It takes
        // the place of the UPI-id row, so nothing is said otherwise.
        val currency = SdkUiInitializer.apiLayer?.payUPaymentParams?.additionalParams?.get("currency")
        if (currency != null && currency != "INR") showCurrencySection.value = true
        // The offer row needs both a valid offer and an option the user picked.
        showOfferSection.value = InternalConfig.selectedOfferInfo?.isValid == true && InternalConfig.isPaymentOptionSelected
        allBanksText.value = context.getString(
            when (type) {
                PaymentType.EMI -> R.string.payu_all_emi_options
                PaymentType.UPI -> R.string.payu_upi_apps
                PaymentType.WALLET -> R.string.payu_all_wallets
                else -> R.string.payu_all_banks
            }
        )
        bankList.value = list
    }

    /** Nothing is left to show: the progress goes. */
    fun hideSheet() {
        isLoading.value = false
    }

    /** Drops the applied offer; the screen reprices the picked bank without it. */
    fun clearOffer(showConvFee: Boolean) {
        InternalConfig.selectedOfferInfo = null
        showOfferSection.value = false
        // With showConvFee true, no change event is sent.
        if (!showConvFee) changeOfferEvent.value = Event(false)
    }

    /** Asks the backend for the offer on the picked bank (or the offer the user chose). */
    fun validateOffer() {
        // Without a picked bank nothing happens, and the picked flag stays as it was.
        val option = selectedOption ?: return
        // Set before the offer check, so the bank counts as picked even when offers are off.
        InternalConfig.isPaymentOptionSelected = true
        if (!InternalConfig.isOfferEnabled) return
        // otherParams that is not a HashMap is passed on as null.
        val otherParams = option.otherParams as? HashMap<*, *>
        val pg = Utils.getValueFromPaymentOption("pg", otherParams) as? String
        // The bank code in otherParams wins over the option's own.
        val bankCode = Utils.getValueFromPaymentOption("bankCode", otherParams) as? String ?: option.bankCode
        // The category comes from pg, or else the payment type's name. The reply arrives in this
        // object's listener methods.
        SdkUiInitializer.apiLayer?.validateOfferDetails(
            Utils.getCategoryForOffer(pg) ?: option.paymentType?.name, null, bankCode, null,
            hashMapOf(
                "amount" to SdkUiInitializer.apiLayer?.payUPaymentParams?.amount,
                "offerKey" to InternalConfig.userSelectedOfferInfo?.offerKey
            ),
            this
        )
    }

    override fun onValidateOfferResponse(isValid: Boolean) {
        if (isValid) {
            showOfferSection.value = true
            // An Event fires once, so a recreated screen does not apply the offer again.
            offerValidated.value = Event(true)
        } else {
            showOfferSection.value = false
            // A rejected offer carries no message; only onError passes the backend's text.
            offerFailure.value = Pair(Event(true), null)
        }
    }

    override fun showProgressDialog(showDialog: Boolean) {
        loaderEvent.value = Event(showDialog)
    }

    override fun onError(errorResponse: ErrorResponse) {
        // An error leaves showOfferSection as it was.
        offerFailure.value = Pair(Event(true), errorResponse.errorMessage)
    }
}
