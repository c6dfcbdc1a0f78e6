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
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.SelectedOfferInfo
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
import com.payu.ui.view.fragments.NetBankingFragment
import com.payu.ui.view.fragments.EmiTenureFragment
import com.payu.ui.view.fragments.SavedCardsFragment
import org.json.JSONObject

/**
 * The checkout's state, shared by the activity and its screens: the fetched options, the vault,
 * the applied offer, the amount shown, and the fragment to show next.
 */
class ActivityViewModel(application: Application) : AndroidViewModel(application),
    OnFetchPaymentOptionsListener, OnValidateOfferListener, OnVaultUnlockListener {

    /**
     * The application context outlives every screen, so holding it here keeps no activity alive.
     */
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
    /** An offer the user picked on the offers list, until a cards screen has reloaded for it or it goes (then null). */
    val offerApplied = MutableLiveData<Boolean>()
    val bsShowPlutusOffersView = MutableLiveData<Event<Boolean>>()
    val bsShowAutoApplyBottomSheet = MutableLiveData<Event<Boolean>>()
    val bsShowOfferNotAvailableSnackBar = MutableLiveData<Pair<Event<Boolean>, String?>>()
    val bsShowErrorSnackBar = MutableLiveData<Pair<Event<Boolean>, String?>>()
    val showSodexoLoadAndPayBottomSheet = MutableLiveData<Pair<Event<Boolean>, SodexoCardOption?>>()
    private var offersAvailable = true
    private var offerCategory: String? = null

    /** A deleted or changed saved option (also a cards screen's answer to an applied offer): the vault changed. */
    private val refetch = Observer<Boolean> {
        // Only true triggers a refetch; the false or null values these flags are reset to are
        // ignored.
        if (it == true) {
            // The pending applied offer is cleared before the refetch, so the reload it asked for
            // is not asked for again.
            offerApplied.value = null
            vaultChanged()
        }
    }

    /** The vault's options changed: the lists redraw and the options are fetched again. */
    private fun vaultChanged() {
        // The quick options redraw first; the fetch's answer then refills every list through
        // onPaymentOptionFetched.
        refreshQuickOptions.value = true
        fetchPaymentOptionsList(false)
    }

    /**
     * Init blocks and property initializers run top to bottom, so both flags above must be
     * declared before this block.
     */
    init {
        // observeForever has no lifecycle, so a change of either flag refetches even with no
        // screen shown; both are removed in onCleared.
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
        // Each fetch resets the header to the plain amount, dropping any charge shown for an
        // earlier pick.
        resetTxnAmountView()
        showGlobalVaultData.value = savedModes
        paymentModes.value = otherModes
        showOtherOptions.value = otherModes
        showRecommendedOptions.value = recommendedModes
        if (Utils.isSiTxn()) siSummaryText.value = appContext.getString(R.string.payu_si_summary)
        // The chain is null when there are no params, and the comparison to true then gives false.
        showTpvSummary.value = SdkUiInitializer.apiLayer?.payUPaymentParams?.additionalParams?.containsKey("beneficiarydetail") == true
        // Without a stored vault token the flag keeps its last value, so a vault never unlocked is
        // not reported as empty.
        if (!Utils.getGlobalVaultStoredUserToken(appContext).first.isNullOrEmpty()) {
            noSavedOptionsFound.value = savedModes.isEmpty()
        }
        // Every fetch, including the refetch after a vault change, raises the auto-apply offer
        // sheet again.
        bsShowAutoApplyBottomSheet.value = Event(true)
    }

    /** The options load behind the screen: no progress dialog. */
    override fun showProgressDialog(showDialog: Boolean) {}

    override fun onError(errorResponse: ErrorResponse) {
        // The message may be null; the snackbar then gets no text.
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
        // A meal card's balance fetch has only started by here, so selection goes on and the
        // load-and-pay sheet opens later, when the balance arrives.
        selectedPaymentMode = paymentMode
        selectedPaymentOption = paymentMode.optionDetail?.firstOrNull()
        selectedPaymentOption?.let { selectedPaymentOptionData.value = it }
        InternalConfig.isPaymentOptionSelected = true
        paymentOptionSelected.value = true
    }

    /** A saved card picked on the cards screen: selected, and first in the quick options. */
    fun onQuickOptionSelected(paymentMode: PaymentMode) {
        selectItemClicked(paymentMode)
        // With no vault list loaded nothing is reordered. A mode not in the list is still inserted
        // at the front.
        showGlobalVaultData.value?.let { modes ->
            modes.remove(paymentMode)
            modes.add(0, paymentMode)
            // Setting the same list instance still notifies observers, because setValue does not
            // compare values.
            showGlobalVaultData.value = modes
        }
    }

    /** An other-options row: cards open the saved cards (or the card screen), meal cards theirs. */
    fun setCheckoutScreenDefaults(paymentMode: PaymentMode) {
        // An offer is checked next for the row's type.
        offerCategory = paymentMode.type?.name
        // Null and any other type leave the screen as it is.
        val initiatedFrom = when (paymentMode.type) {
            PaymentType.CARD -> "Cards"
            PaymentType.SODEXO -> "Sodexo"
            // The branch matched a non-null type, so the non-null assertion holds.
            PaymentType.NB, PaymentType.EMI, PaymentType.UPI, PaymentType.WALLET -> return openOptionList(paymentMode.optionDetail, paymentMode.type!!)
            else -> return
        }
        // Only saved modes of the row's own type go along: saved cards for the card row, saved
        // meal cards for the meal card row.
        val saved = ArrayList(showGlobalVaultData.value.orEmpty().filter { it.type == paymentMode.type })
        // With nothing saved, the entry form opens instead of the saved list.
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
        // With no API layer the balance is never fetched and no sheet opens.
        val apiLayer = SdkUiInitializer.apiLayer ?: return
        val listener = object : OnFetchBalanceListener {
            override fun onBalanceFetched(balance: String) {
                option.balance = balance
                // A card that has no payment type is handled as a meal card.
                showBottomSheet(option.paymentType ?: PaymentType.SODEXO, option)
            }

            override fun showProgressDialog(showDialog: Boolean) {}

            override fun onError(errorResponse: ErrorResponse) = this@ActivityViewModel.onError(errorResponse)
        }
        // A closed-loop wallet reads its balance from its own call; every other card reads it as a
        // meal card.
        if (option.paymentType == PaymentType.CLOSED_LOOP_WALLET) apiLayer.getClosedLoopWalletBalance(listener)
        else apiLayer.getBalanceFromSodexo(listener)
    }

    /** Pays with the meal card, carrying the amount chosen on the load-and-pay sheet. */
    fun processSdkData(option: SodexoCardOption) {
        SdkUiInitializer.apiLayer?.updatePaymentState(
            Utils.getPaymentModel(option, null), ViewUtils.getToolbar(appContext, option.additionalCharge)
        )
    }

    /** The header amount with the option's charge and the GST on it. */
    fun akamaiLogTxnAmountView(charge: Double?, tax: Double?) {
        // An amount that is missing or cannot be parsed counts as 0.
        val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
        // The tax is a percentage of the charge. For example, amount "1000", charge 20 and tax 18
        // give 20 × 1.18 = 23.6, so the header shows 1023.6.
        val extra = (charge ?: 0.0) * (1 + (tax ?: 0.0) / 100)
        txnAmountText.value = Utils.getFormattedAmountValue(amount + extra)
    }

    fun resetTxnAmountView() = akamaiLogTxnAmountView(null, null)

    fun showChangeOfferView(isVisible: Boolean) = showChangeOfferView(isVisible, false)

    /** Hides or shows the applied-offer bar; with no offer the user keeps, hiding drops the offer. */
    fun showChangeOfferView(isVisible: Boolean, isOfferReselected: Boolean) {
        // The offer is dropped only when the user did not pick it and it is not being reselected;
        // an offer the user chose survives the bar being hidden.
        if (!isVisible && InternalConfig.userSelectedOfferInfo == null && !isOfferReselected) {
            InternalConfig.selectedOfferInfo = null
        }
        changeOfferViewVisible.value = isVisible
        // The result is true only while the bar shows and an offer is still set.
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
        // When offers are off or unavailable no request goes out, so onValidateOfferResponse is
        // not called at all.
        if (!InternalConfig.isOfferEnabled || !offersAvailable) return
        // The category is remembered, so verifyOfferAfterWall checks against the same one.
        offerCategory = category
        SdkUiInitializer.apiLayer?.validateOfferDetails(category, null, bankCode, null, getOfferParams(), this)
    }

    /** The offer picked on the offers list, checked for the other-options row just tapped (no bank picked yet). */
    fun verifyOfferAfterWall() {
        validateOfferWithABC(offerCategory, null)
    }

    override fun onValidateOfferResponse(isValid: Boolean) {
        if (isValid) {
            offerValidated.value = Event(true)
            showChangeOfferView(true)
        } else {
            // The failure reason may be null; the snackbar then carries no text.
            bsShowOfferNotAvailableSnackBar.value = Pair(Event(true), InternalConfig.selectedOfferInfo?.failureReason)
        }
    }

    /**
     * The offer the user picked and the one being applied are cleared together, so nothing
     * reapplies the old offer.
     */
    fun resetOffers() {
        InternalConfig.selectedOfferInfo = null
        InternalConfig.userSelectedOfferInfo = null
        offerApplied.value = null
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
        // A null token logs the vault out; the refetch that follows then returns no saved options.
        Utils.storeGlobalVaultUserToken(appContext, null, null)
        showPhoneSetting.value = false
        vaultChanged()
    }

    /** Unlocks the vault of the payer's phone; the saved options then come with the options. */
    fun unlockSavedOptions(activity: Activity) {
        // Without a "phone" param no unlock is attempted.
        val phone = SdkUiInitializer.apiLayer?.payUPaymentParams?.additionalParams?.get("phone")?.toString() ?: return
        SdkUiInitializer.apiLayer?.unlockSavedOptions(phone, this)
    }

    override fun onVaultUnlocked(token: String?, phone: String?) {
        Utils.storeGlobalVaultUserToken(appContext, token, phone)
        // A null token means the unlock failed: the result text shows, the vault is marked empty,
        // and nothing is fetched.
        gvUnlockSavedOptionsToken.value = token != null
        showGlobalVaultResultText.value = token == null
        if (token == null) noSavedOptionsFound.value = true else fetchPaymentOptionsList(true)
    }

    /**
     * The quick options' manage control: a vault of saved cards alone (meal cards and the wallet
     * aside) is managed on the cards screen ("Manage Cards"); false leaves it to the saved-options screen.
     */
    fun manageCards(): Boolean {
        // Meal cards and closed-loop wallets are left out, so they never block card management.
        val manageable = showGlobalVaultData.value.orEmpty().filter { it.type != PaymentType.SODEXO && it.type != PaymentType.CLOSED_LOOP_WALLET }
        // An empty vault, or one holding any non-card mode, goes to the saved-options screen.
        if (manageable.isEmpty() || manageable.any { it.type != PaymentType.CARD }) return false
        // setValue delivers true to active observers at once; resetting to false means an observer
        // attached later does not manage cards again.
        manageCardPressed.value = true
        manageCardPressed.value = false
        return true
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

    // Net-banking / EMI / UPI list and wallet (UPI-collect) screens.
    val offerRemoved = MutableLiveData<Boolean>()
    val showTpvAccounts = MutableLiveData<Boolean>()
    val bankSelectionReset = MutableLiveData<Boolean>()
    val bottomSheetFlag = MutableLiveData<Boolean>()
    val progressVisible = MutableLiveData<Boolean>()
    val selectedOfferOption = MutableLiveData<PaymentOption?>()
    var selectedOption: PaymentOption? = null
    val offerFailure = MutableLiveData<Pair<Event<Boolean>, String?>>()
    val changeOfferEvent = MutableLiveData<Event<Boolean>>()
    val tpvOptionsVisibility = MutableLiveData<Boolean>()

    /** The payer's registered accounts (TPV), from the "beneficiarydetail" param: accountNumber and ifscCode, "|" between accounts. */
    init {
        // A missing param or malformed JSON leaves no accounts, and the TPV section stays hidden.
        val detail = SdkUiInitializer.apiLayer?.payUPaymentParams?.additionalParams?.get("beneficiarydetail")?.toString()
        val json = detail?.let { runCatching { JSONObject(it) }.getOrNull() }
        // For example, accountNumber "111|222" gives two accounts.
        val numbers = json?.optString("accountNumber").orEmpty().split("|").filter { it.isNotBlank() }
        val ifscs = json?.optString("ifscCode").orEmpty().split("|")
        InternalConfig.userAccountInfoList = ArrayList(numbers.mapIndexed { i, number ->
            PaymentOption().apply {
                paymentType = PaymentType.NB
                accountNumber = number
                // The IFSC at the same position is used; a blank or absent one becomes null. For
                // example, ifscCode "ABCD0001|" gives the second account no IFSC.
                ifscCode = ifscs.getOrNull(i)?.ifBlank { null }
            }
        })
        showTpvAccounts.value = numbers.isNotEmpty()
    }

    fun trackPaymentType(screen: String) {
        AnalyticsUtils.logData(appContext, "L2 Screen Opened", mapOf("screen" to screen))
    }

    fun setCurrentScreen(name: String) = setCheckoutScreenName(name)

    /** The bank list of a payment type (an EMI bank's form is the one the bank asks for). */
    fun openOptionList(options: ArrayList<PaymentOption>?, type: PaymentType) {
        val fragment = NetBankingFragment()
        fragment.arguments = Bundle().apply {
            putParcelableArrayList("allBanksList", options)
            putSerializable("paymentType", type)
        }
        addFragment(fragment, "NetBankingFragment", type)
    }

    /**
     * The header amount for a picked option: the amount (after any instant discount) plus the
     * option's charge and the GST on it (a flat GST when given). An e-NACH mandate takes no charge.
     */
    fun calculateAmount(
        amount: Double?, additionalCharge: Double, gstFlatValue: Double?, gstPercentageValue: Double,
        isEnach: Boolean, isConvFeeApplied: Boolean
    ) {
        // A null amount falls back to the payment's amount, and to 0 when that cannot be parsed.
        val base = amount ?: SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
        // The flat GST wins when given; otherwise the GST is a percentage of the charge. For
        // example, 1000 with charge 10 at 18% gives 1011.8, and with a flat GST of 2 gives 1012.
        // An e-NACH mandate, or no convenience fee, shows the bare amount.
        val charge = if (isConvFeeApplied && !isEnach) additionalCharge + (gstFlatValue ?: (additionalCharge * gstPercentageValue / 100)) else 0.0
        txnAmountText.value = Utils.getFormattedAmountValue(base + charge)
    }

    fun selectPaymentOption(option: PaymentOption?) {
        selectedPaymentOption = option
        // A null option marks nothing as picked, while selectedPaymentOptionData keeps the last
        // option it held.
        InternalConfig.isPaymentOptionSelected = option != null
        option?.let { selectedPaymentOptionData.value = it }
    }

    /** No option picked any more: the header shows the amount, less the instant discount if an offer stays. */
    fun refreshPaymentOption(isEnach: Boolean, isOfferApplied: Boolean) {
        val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
        // For example, amount 1000 with an instant discount of 100 shows 900. Without an applied
        // offer the discount is 0.
        val discount = if (isOfferApplied) InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0 else 0.0
        // No charge is passed, so an option's fee never shows here.
        calculateAmount(amount - discount, 0.0, null, 0.0, isEnach, false)
    }

    /** The offer the user picked becomes the one to apply again. */
    fun selectUserOffer() {
        val offer = InternalConfig.userSelectedOfferInfo ?: return
        InternalConfig.selectedOfferInfo = SelectedOfferInfo().apply {
            // The key is the offer key followed by the SKU id, so "K1" with SKU "S9" is stored
            // under "K1S9"; an offer with no SKU is keyed by its offer key alone.
            offerMap = hashMapOf(offer.offerKey.orEmpty() + offer.sku?.skuId.orEmpty() to offer)
            isSkuOffer = offer.isSkuOffer
        }
    }

    /** The user picked an offer on the offers list: the lists reload, the bank selection goes, cards screens reload. */
    fun refreshOfferData() {
        offerChanged.value = true
        bankSelectionReset.value = true
        offerApplied.value = true
    }

    /** A SKU offer's details: the offers list of the applied offer, a row per item it covers. */
    fun showSkuSheet(isConvFeeClick: Boolean) {
        val offer = InternalConfig.selectedOfferInfo
        val offers = ArrayList(offer?.offerMap?.values.orEmpty())
        // With no offers in the map, the offer details open instead of the list.
        if (offers.isEmpty()) return showOfferDetails(true)
        val fragment = NetBankingFragment()
        fragment.arguments = Bundle().apply {
            putParcelableArrayList("offersList", offers)
            putBoolean("isSkuOffer", offer?.isSkuOffer == true)
        }
        addFragment(fragment, "OffersList", null)
    }

    fun tpvAccountList(): ArrayList<PaymentOption> = InternalConfig.userAccountInfoList ?: ArrayList()

    fun getTpvTiles(): ArrayList<TilesData> = ArrayList(tpvAccountList().map {
        // A missing IFSC shows as empty text.
        TilesData(appContext.getString(R.string.payu_tpv_account, it.accountNumber, it.ifscCode.orEmpty()), it.ifscCode.orEmpty(), null)
    })

    /** The wallet screen opens: its header amount, the applied-offer bar and the TPV tiles. */
    fun updateData(amount: Double? = null, additionalCharge: Double?, gstValuePercentage: Double?, showOffer: Boolean = false) {
        // The wallet is never e-NACH and always takes its charge; no flat GST is passed, so the
        // GST is the percentage.
        calculateAmount(amount, additionalCharge ?: 0.0, null, gstValuePercentage ?: 0.0, false, true)
        changeOfferEvent.value = Event(showOffer)
        tpvOptionsVisibility.value = tpvAccountList().isNotEmpty()
    }

    /** The wallet's option is verified: it is the picked one; an offer the user chose for other types does not apply. */
    fun onPaymentOptionSelected(option: PaymentOption?) {
        selectPaymentOption(option)
        val type = option?.paymentType ?: return
        // The failure event carries no reason; the screen supplies its own text.
        if (InternalConfig.userSelectedOfferInfo != null && !Utils.isOfferAvailableInPaymentType(type)) {
            offerFailure.value = Pair(Event(true), null)
        }
    }

    // Card and EMI screens: the tenure form of an EMI bank, its offer checks and charges.
    val manageOffers = MutableLiveData<Boolean>()
    val showChangeOfferEvent = MutableLiveData<Event<Boolean>>()

    /** Shows the EMI form for the bank's tenures; the form checks the selected offer against them. */
    fun openEmiTenures(emiList: ArrayList<PaymentOption>?, paymentState: PaymentState) {
        val fragment = EmiTenureFragment()
        fragment.arguments = Bundle().apply {
            putParcelableArrayList("emiList", emiList)
            putSerializable("paymentState", paymentState)
        }
        loadFragment(fragment, "EmiTenureFragment", PaymentType.EMI)
        // This is set after the form is requested, so the form reads whether offers are enabled.
        manageOffers.value = InternalConfig.isOfferEnabled
    }

    /**
     * The header amount for the chosen option: amount (the payment's when not given) plus the
     * charge and its GST (the flat GST where one is set, else the percentage of the charge); the
     * offer bar shows whether an offer is in the amount.
     */
    fun updateCharges(amount: Double? = null, additionalCharge: Double?, gstFlatValue: Double, gstPercentageValue: Double, isOfferApplied: Boolean) {
        val base = amount ?: SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
        val charge = additionalCharge ?: 0.0
        // A flat GST of 0 or less counts as absent. For example, 1000 with charge 10, flat 0 and
        // 18% gives 1011.8.
        val gst = if (gstFlatValue > 0) gstFlatValue else charge * gstPercentageValue / 100
        txnAmountText.value = Utils.getFormattedAmountValue(base + charge + gst)
        // The offer bar follows the caller's flag, not any stored offer.
        showChangeOfferEvent.value = Event(isOfferApplied)
    }
}
