/*
 * Runs the card entry screen and the EMI form. The args decide which fields the form needs, and
 * the screen observes the LiveData exposed here. Card, mobile, PAN and tenure edits all end in
 * onValidityChanged(validityState), which enables pay. EMI figures arrive through emiListener,
 * which writes them onto the options in paymentOptionList. Offer checks arrive through
 * offerListener, and each checked response asks for the figures again. Offer state is shared
 * through InternalConfig, and proceedToPay turns the form into a CardOption with the gateway
 * params before handing it to updatePaymentState.
 */
package com.payu.ui.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.payu.base.listeners.OnCalculateEmiListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.CardOption
import com.payu.base.models.CardType
import com.payu.base.models.EMIOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.SelectedOfferInfo
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.checkoutpro.utils.CheckoutProStore
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

/**
 * The card screen and the EMI form. args: "emiList" (an EMI bank's tenures) and "paymentState"
 * (which fields the form asks for) for the EMI form; "initiated_from" for the card screen, where a
 * credit card of an EMI bank can be paid in EMI too. Pay is enabled once every field of the form
 * is valid (the mobile number also eligible) and, on the EMI form, a tenure is chosen.
 */
class CardViewModel(application: Application, args: Map<String, Any?>) : PaymentViewModel(application) {
    /**
     * A null state means the plain card screen; any other state picks the fields through the needs
     * flags below.
     */
    private val paymentState = args["paymentState"] as? PaymentState
    private val initiatedFrom = args["initiated_from"] as? String
    @Suppress("UNCHECKED_CAST")
    var paymentOptionList: ArrayList<PaymentOption>? = args["emiList"] as? ArrayList<PaymentOption>
    /**
     * Starts as a CardOption typed SODEXO or CARD and becomes the tenure picked in
     * onTenureSelected. Its shouldSaveCard is read at pay.
     */
    var selectedPaymentOption: PaymentOption? = null

    val isCardValid = MutableLiveData(false)
    val enablePayButton = MutableLiveData(false)
    val summaryTitle = MutableLiveData<String?>()
    val footerEmiName = MutableLiveData<String>()
    val emiIcon = MutableLiveData<ImageDetails?>()
    val loadEmiList = MutableLiveData<ArrayList<PaymentOption>?>()
    val showProgress = MutableLiveData<Boolean>()
    /**
     * Wrapped in Event so each progress change is acted on only once.
     */
    val showProgressEvent = MutableLiveData<Event<Boolean>>()
    val fetchEmiOffers = MutableLiveData<Boolean>()
    val emiSummaryTitle = MutableLiveData<String?>()
    val processingFeeTitle = MutableLiveData<String?>()
    val offerRefresh = MutableLiveData<Boolean>()
    val disableOfferLoader = MutableLiveData<Boolean>()
    val showTenureRevisitSnackBar = MutableLiveData<Boolean>()
    val offerPaymentType = MutableLiveData<String>()
    val updateEmiCharges = MutableLiveData<Double>()
    /**
     * The Event fires once; the message may be null.
     */
    val offerFailureEvent = MutableLiveData<Pair<Event<Boolean>, String?>>()
    val showSavedCardDialogEvent = MutableLiveData<Event<Boolean>>()
    val triggerEmiCalculation = MutableLiveData<Event<Boolean>>()
    val showAddCardIfSupported = MutableLiveData(false)
    val calculateEmiRequest = MutableLiveData<CalculateEmiRequest>()
    val showBottomSheet = MutableLiveData<Int>()
    val dismissBottomSheet = MutableLiveData<Boolean>()
    val enableTransparentView = MutableLiveData<Boolean>()
    val transparentViewClicked = MutableLiveData<Boolean>()
    val hideKeyboardRequest = MutableLiveData<Boolean>()
    val enableBackButton = MutableLiveData<Boolean>()
    // Mobile, PAN and the EMI plans they open.
    val mobileError = MutableLiveData<String?>()
    /**
     * 0 means no error; otherwise the value is the string resource of the error.
     */
    val panError = MutableLiveData(0)
    /**
     * Null while unchecked, otherwise whether the mobile is eligible and the message to show.
     */
    val eligibilityResult = MutableLiveData<Pair<Boolean, String>?>()
    /**
     * onInstallmentClicked opens the tenure sheet only while this is true.
     */
    val tenuresEnabled = MutableLiveData(false)

    private var mobile = ""
    private var isMobileValid = false
    private var isMobileEligible = false
    private var pan = ""
    private var isPanValid = false
    private var shouldShowUpdateOfferDialog = false
    /**
     * Set when proceedToPay re-checks the offer first, so offerListener treats that response as a
     * pre-pay check.
     */
    private var payAfterOfferCheck = false
    /** The offer title the EMI figures of the typed card carry. */
    private var cardOffer: String? = null

    /**
     * The card screen (null) needs the number, expiry and CVV. MobilePanTenureEligibility needs
     * neither the number nor expiry and CVV, only mobile and PAN.
     */
    private val needsCardNumber = paymentState == null || paymentState == PaymentState.CardTenureEligibility ||
        paymentState == PaymentState.CardnumMobileTenureEligibility || paymentState == PaymentState.CardMobileTenureEligibility ||
        paymentState == PaymentState.CardnumTenureEligibility
    private val needsExpiryCvv = paymentState == null || paymentState == PaymentState.CardTenureEligibility ||
        paymentState == PaymentState.CardMobileTenureEligibility
    private val needsMobile = paymentState == PaymentState.CardnumMobileTenureEligibility ||
        paymentState == PaymentState.CardMobileTenureEligibility || paymentState == PaymentState.MobilePanTenureEligibility
    private val needsPan = paymentState == PaymentState.MobilePanTenureEligibility

    /** The EMI bank, as its tenures name it. */
    private val emiBank: EMIOption? get() = paymentOptionList?.firstOrNull() as? EMIOption
    /**
     * An absent or unparseable amount gives 0.0.
     */
    private val amount: Double get() = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
    /**
     * A selected option counts as the tenure only while emiSelected is true.
     */
    private val tenure: EMIOption? get() = selectedEmiOption.value?.takeIf { emiSelected.value == true }

    /**
     * Held in a field so onCleared can remove the same instance; an observeForever observer is not
     * tied to any lifecycle.
     */
    private val dismissToolTip = Observer<Boolean> { if (it) toolTipDismissed.value = true }

    /**
     * For CardnumTenureEligibility: a valid card number and a chosen tenure, with expiry, CVV,
     * mobile and PAN ignored. On the card screen no tenure is required.
     */
    val validityState: Boolean
        get() = (!needsCardNumber || isCardNumberValid) && (!needsExpiryCvv || (isExpiryValid && isCvvValid)) &&
            (!needsMobile || (isMobileValid && isMobileEligible)) && (!needsPan || isPanValid) &&
            (paymentState == null || tenure != null)

    init {
        transparentViewClicked.observeForever(dismissToolTip)
        if (Utils.isSiTxn()) summaryTitle.value = appContext.getString(R.string.payu_si_summary)
        // Offered only on an EMI form that asks for expiry and CVV, and only when a vault token is
        // stored.
        showAddCardIfSupported.value = needsExpiryCvv && paymentState != null &&
            !Utils.getGlobalVaultStoredUserToken(appContext).first.isNullOrEmpty()
        selectedPaymentOption = CardOption().apply { paymentType = if (initiatedFrom == "Sodexo") PaymentType.SODEXO else PaymentType.CARD }
        // Runs only when args bring an EMI bank's tenures; the plain card screen skips it.
        emiBank?.let { bank ->
            loadEmiList.value = paymentOptionList
            footerEmiName.value = appContext.getString(R.string.payu_emi_footer, bank.bankName)
            SdkUiInitializer.apiLayer?.getImageForPaymentOption(ImageParam(bank, true, R.drawable.payu_emi), object : OnFetchImageListener {
                override fun onImageGenerated(imageDetails: ImageDetails?) {
                    // postValue delivers the image from whatever thread the callback runs on.
                    emiIcon.postValue(imageDetails)
                }
            })
            // When a mobile is needed, the tenures stay closed until onMobileChanged finds it
            // eligible.
            tenuresEnabled.value = !needsMobile
            // With offers on, the offer check runs first and its response triggers the
            // calculation; otherwise the figures are asked for at once.
            if (InternalConfig.isOfferEnabled) fetchEmiOffers.value = true else triggerEmiCalculation.value = Event(true)
        }
    }

    override fun onCleared() {
        transparentViewClicked.removeObserver(dismissToolTip)
    }

    fun onValidityChanged(isValid: Boolean) {
        isCardValid.value = isValid
        enablePayButton.value = isValid
    }

    /**
     * A valid card number shows, under it, the offer its EMI figures carry. On the card screen the
     * plans and the picked plan go with the card they were offered for: another BIN drops them.
     */
    override fun onFieldsChanged() {
        // On the card screen the issuer's known BIN is compared with the first six digits typed. A
        // mismatch drops the chosen tenure and closes the tenures until onCardIssuerKnown opens
        // them again.
        if (paymentState == null && issuer?.cardBinInfo?.binNumber != cardNumber.take(6)) {
            if (tenure != null) updateEmiOption(null, null, cardToken)
            tenuresEnabled.value = false
        }
        // A valid number shows cardOffer, null included; an invalid one leaves the message as it
        // is.
        if (isCardNumberValid) offerMessage.value = cardOffer
        onValidityChanged(validityState)
    }

    override fun onExpiryToolTipClicked() {
        super.onExpiryToolTipClicked()
        // A click on the transparent view dismisses the tooltip through dismissToolTip.
        enableTransparentView.value = true
    }

    override fun onCvvToolTipClicked() {
        super.onCvvToolTipClicked()
        enableTransparentView.value = true
    }

    /**
     * On the EMI form the bank checks the card's BIN (with the EMI figures); on the card screen a
     * credit card of an EMI bank gets that bank's tenures to pick from.
     */
    override fun onCardIssuerKnown(issuer: EMIOption) {
        // A new issuer clears the offer title until onEmiCalculated fills it again.
        cardOffer = null
        if (paymentState != null) {
            // The recalculation carries the card's BIN through getBinList.
            triggerEmiCalculation.value = Event(true)
            if (InternalConfig.isOfferEnabled) offerPaymentType.value = PaymentType.EMI.name
            return
        }
        // Sodexo payments and cards other than credit cards get no tenures.
        if (initiatedFrom == "Sodexo" || issuer.cardBinInfo?.cardType != CardType.CC) return
        // Takes the first EMI option, across all EMI groups, of the same bank for credit cards. If
        // there is none the method returns and the list stays as it is.
        val bank = CheckoutProStore.paymentOptionsMap[PaymentType.EMI]?.values
            ?.flatMap { (it as PaymentOption).optionList.orEmpty() }
            ?.firstOrNull { it.bankCode == issuer.bankCode && (it as EMIOption).cardBinInfo?.cardType == CardType.CC } ?: return
        // The bank's tenures, each through clone(), become this screen's list; onEmiCalculated
        // writes figures onto them.
        paymentOptionList = ArrayList(bank.optionList.orEmpty().map { (it as EMIOption).clone() })
        tenuresEnabled.value = true
        calculateEmi(CalculateEmiRequest(true, getBinList(), emptyList(), amount))
    }

    // Offers

    private val offerListener = object : OnValidateOfferListener {
        override fun showProgressDialog(showDialog: Boolean) {
            showProgressEvent.value = Event(showDialog)
        }

        override fun onError(errorResponse: ErrorResponse) {
            // An error only stops the offer loader; no recalculation follows.
            disableOfferLoader.value = true
        }

        /** The offer is shown, or what the user picked and does not apply is told; figures follow. */
        override fun onValidateOfferResponse(isValid: Boolean) {
            disableOfferLoader.value = true
            // A pre-pay recheck that passed refreshes the offer and skips the recalculation below.
            if (payAfterOfferCheck && isValid) {
                payAfterOfferCheck = false
                offerRefresh.value = true
                return
            }
            when {
                isValid -> showSavedCardDialogEvent.value = Event(true)
                // A failed offer the user picked, or a failed pre-pay check, is shown with its
                // reason. An automatic offer that fails is dropped without a message.
                InternalConfig.userSelectedOfferInfo != null || payAfterOfferCheck ->
                    offerFailureEvent.value = Pair(Event(true), InternalConfig.selectedOfferInfo?.failureReason)
                else -> InternalConfig.selectedOfferInfo = null
            }
            payAfterOfferCheck = false
            // Any response that does not return early asks for the figures again.
            triggerEmiCalculation.value = Event(true)
        }
    }

    /** The best offer for the EMI bank (or the one the user picked). */
    fun fetchOffers(paymentType: String) {
        val bank = emiBank ?: return
        val params = hashMapOf<String, Any?>(
            "amount" to SdkUiInitializer.apiLayer?.payUPaymentParams?.amount,
            "offerKey" to InternalConfig.userSelectedOfferInfo?.offerKey
        )
        // The request is sent with the bank's name and code and the card token.
        SdkUiInitializer.apiLayer?.validateOfferDetails(paymentType, bank.bankName, bank.bankCode, cardToken, params, offerListener)
    }

    /** The figures with the user's offer. */
    fun fetchOfferDetails(offerKeys: List<String>) {
        // Published for the screen to send; it does not call calculateEmi itself.
        calculateEmiRequest.value = CalculateEmiRequest(false, getBinList(), offerKeys, amount)
    }

    fun setShouldShowUpdateOfferDialog(show: Boolean) {
        shouldShowUpdateOfferDialog = show
    }

    /** Drops the offer; the figures are worked out again without it. */
    fun removeOffer() {
        InternalConfig.selectedOfferInfo = null
        InternalConfig.userSelectedOfferInfo = null
        InternalConfig.emiOfferInfo = null
        triggerEmiCalculation.value = Event(true)
    }

    // EMI figures and tenure

    fun getBinList(): List<String> = listOfNotNull(cardNumber.take(6).takeIf { it.length == 6 && needsCardNumber })

    private val emiListener = object : OnCalculateEmiListener {
        override fun showProgressDialog(showDialog: Boolean) {
            showProgress.value = showDialog
        }

        /** A card the bank does not take for EMI: its BIN stays wrong until another card is typed. */
        override fun onError(errorResponse: ErrorResponse) {
            // Ignored while fewer than six digits are typed.
            val bin = cardNumber.take(6).takeIf { it.length == 6 } ?: return
            rejectedBin = Pair(bin, errorResponse.errorMessage ?: appContext.getString(R.string.payu_invalid_card_number))
            // The current number goes through onCardNumberChanged again so it is rechecked against
            // rejectedBin.
            onCardNumberChanged(cardNumber)
        }

        /** Each tenure takes its figures; a chosen tenure whose offer changed is to be picked again. */
        override fun onEmiCalculated(tenures: ArrayList<EMIOption>, offerMessage: String?) {
            // Any successful calculation clears the rejection.
            rejectedBin = null
            val list = paymentOptionList ?: return
            // Figures are matched by months. Tenures missing from the response keep their old
            // figures: with 3, 6 and 9 months listed and only 3 and 6 returned, 9 is unchanged.
            list.forEach { option ->
                val emiOption = option as EMIOption
                tenures.firstOrNull { it.months == emiOption.months }?.let {
                    emiOption.emiValue = it.emiValue
                    emiOption.interestCharged = it.interestCharged
                    emiOption.totalAmount = it.totalAmount
                    emiOption.discount = it.discount
                    emiOption.offerKey = it.offerKey
                }
            }
            loadEmiList.value = list
            if (getBinList().isNotEmpty()) {
                // Set only when a BIN is known. It uses the first offerKey among the tenures,
                // shown by its offerMap title or, without one, by the key itself.
                cardOffer = tenures.firstNotNullOfOrNull { it.offerKey }
                    ?.let { InternalConfig.selectedOfferInfo?.offerMap?.get(it)?.title ?: it }
            }
            // The figures may come before the offer check: the screen then tells why from here.
            if (offerMessage != null) {
                // A holder is created when none exists, so the failure reason is kept.
                val offerInfo = InternalConfig.selectedOfferInfo ?: SelectedOfferInfo().also { InternalConfig.selectedOfferInfo = it }
                offerInfo.failureReason = offerMessage
                offerFailureEvent.value = Pair(Event(true), offerMessage)
            }
            // With no tenure chosen, only validity is refreshed.
            val chosen = tenure ?: return onFieldsChanged()
            val updated = tenures.firstOrNull { it.months == chosen.months }
            // The chosen tenure stays only if the same months come back with the same offerKey. If
            // a 6-month plan with key A now shows B or none, the plan is dropped, the summary
            // cleared, the charge reset to the full amount and a snackbar shown.
            if (updated != null && updated.offerKey == chosen.offerKey) return onFieldsChanged()
            InternalConfig.emiOfferInfo = null
            updateEmiOption(null, null, cardToken)
            emiSummaryTitle.value = null
            processingFeeTitle.value = null
            updateEmiCharges.value = amount
            showTenureRevisitSnackBar.value = true
            onFieldsChanged()
        }
    }

    fun calculateEmi(request: CalculateEmiRequest) {
        // bankCode is null when there is no EMI bank.
        SdkUiInitializer.apiLayer?.calculateEmi(emiBank?.bankCode, request, emiListener)
    }

    /** The EMI plans open once the form allows it. */
    fun onInstallmentClicked() {
        // Does nothing while the tenures are closed or the list is empty.
        if (tenuresEnabled.value != true || paymentOptionList.isNullOrEmpty()) return
        hideKeyboardRequest.value = true
        showBottomSheet.value = R.layout.layout_emi_tenures
    }

    /** A tenure picked on the sheet: its offer, summary and the amount to charge. */
    fun onTenureSelected(emiOption: EMIOption, tenureCode: String?, offerKey: String?) {
        // Uses the offer's full info from offerMap when known, otherwise a bare OfferInfo carrying
        // only the key.
        InternalConfig.emiOfferInfo = offerKey?.let { key ->
            InternalConfig.selectedOfferInfo?.offerMap?.get(key) ?: OfferInfo().apply { this.offerKey = key }
        }
        selectedPaymentOption = emiOption
        // An empty card number is passed as null.
        updateEmiOption(emiOption, cardNumber.ifEmpty { null }, cardToken)
        dismissBottomSheet.value = true
        emiSummaryTitle.value = appContext.getString(
            R.string.payu_emi_summary, Utils.getFormattedAmountValue(emiOption.emiValue), emiOption.months
        )
        // A processing fee line appears only for a positive charge.
        processingFeeTitle.value = emiOption.additionalCharge?.takeIf { it > 0 }?.let {
            appContext.getString(R.string.payu_processing_fee, Utils.getFormattedAmountValue(it))
        }
        // An amount of 10000 with a discount of 500 is charged as 9500.
        updateEmiCharges.value = amount - emiOption.discount
        onFieldsChanged()
    }

    // Mobile and PAN

    /** A mobile number of 10 digits from 6-9; a valid one is checked for EMI with the bank. */
    fun onMobileChanged(value: String) {
        mobile = value
        // Exactly ten digits, the first from 6 to 9.
        isMobileValid = mobile.matches(Regex("[6-9]\\d{9}"))
        // The error shows only from ten characters on, so a number still being typed shows none.
        mobileError.value = if (!isMobileValid && mobile.length >= 10) appContext.getString(R.string.payu_invalid_mobile) else null
        // Each edit resets eligibility and closes the tenures until the new check answers.
        isMobileEligible = false
        eligibilityResult.value = null
        tenuresEnabled.value = false
        onFieldsChanged()
        // Without an EMI bank no check is made. The phone number is set on a clone of the bank.
        val bank = emiBank?.clone() ?: return
        if (!isMobileValid) return
        bank.phoneNumber = mobile
        SdkUiInitializer.apiLayer?.verifyEligibilityAPI(bank, object : VerifyServiceListener {
            override fun eligibilityDetails(response: ApiResponse) {
                // A reply for a number that has since been changed is ignored.
                if (mobile != bank.phoneNumber) return
                isMobileEligible = response.errorMessage == null
                eligibilityResult.value = Pair(
                    isMobileEligible,
                    response.errorMessage ?: appContext.getString(R.string.payu_emi_eligible, bank.bankName)
                )
                tenuresEnabled.value = isMobileEligible
                onFieldsChanged()
            }
        })
    }

    /** A PAN: five letters, four digits, a letter. */
    fun onPanChanged(value: String) {
        // Uppercased first, so "abcde1234f" passes as ABCDE1234F.
        pan = value.uppercase()
        isPanValid = pan.matches(Regex("[A-Z]{5}\\d{4}[A-Z]"))
        // 0 clears the error; below ten characters no error is shown.
        panError.value = if (!isPanValid && pan.length >= 10) R.string.payu_invalid_pan else 0
        onFieldsChanged()
    }

    // Pay

    fun showSaveCardNudge() {
        hideKeyboardRequest.value = true
        // The back button is disabled while the nudge sheet is up.
        enableBackButton.value = false
        showBottomSheet.value = R.layout.save_card_nudge_bottomsheet
    }

    fun dismissSaveCardNudge() {
        dismissBottomSheet.value = true
    }

    /**
     * Pays with the form's card (and tenure, mobile, PAN); an offer on the tenure that was in doubt
     * is checked again first.
     */
    fun proceedToPay() {
        if (!validityState) return
        // The offer is rechecked once: the flag is cleared, so the next tap pays. A passing check
        // sets offerRefresh.
        if (shouldShowUpdateOfferDialog && InternalConfig.emiOfferInfo != null) {
            shouldShowUpdateOfferDialog = false
            payAfterOfferCheck = true
            fetchOffers(PaymentType.EMI.name)
            return
        }
        val emiTenure = tenure
        // Uses the chosen tenure's clone, or else a card option built from the issuer.
        val option: CardOption = emiTenure?.clone() ?: CardOption().apply {
            paymentType = selectedPaymentOption?.paymentType
            bankCode = issuer?.bankCode
            bankName = issuer?.bankName.orEmpty()
        }
        option.cardNumber = cardNumber.ifEmpty { null }
        // Keeps the tenure's BIN info when none is known for the typed card.
        option.cardBinInfo = cardBinInfo ?: option.cardBinInfo
        option.phoneNumber = mobile.ifEmpty { null }
        option.shouldSaveCard = selectedPaymentOption?.shouldSaveCard == true
        // EMI wins over Sodexo, and a debit card is sent as DC; anything else is sent as CC.
        val pg = when {
            emiTenure != null -> PaymentType.EMI.name
            option.paymentType == PaymentType.SODEXO -> PaymentType.SODEXO.name
            cardBinInfo?.cardType == CardType.DC -> "DC"
            else -> "CC"
        }
        option.otherParams = HashMap<String, Any?>().apply {
            put("pg", pg)
            // The bank code is read from the tenure's otherParams.
            emiTenure?.let { put("bankcode", Utils.getValueFromPaymentOption("bankCode", it.otherParams as? HashMap<*, *>)) }
            if (cardNumber.isNotEmpty()) put("ccnum", cardNumber)
            // Expiry in MM/YY form: "07/29" gives ccexpmon "07" and ccexpyr "2029".
            if (expiry.length == 5) {
                put("ccexpmon", expiry.take(2))
                put("ccexpyr", "20" + expiry.takeLast(2))
            }
            if (cvv.isNotEmpty()) put("ccvv", cvv)
            if (option.shouldSaveCard) put("store_card", "1")
            if (pan.isNotEmpty()) put("pan", pan)
            if (mobile.isNotEmpty()) put("phone", mobile)
            // offer_key is sent only when the chosen tenure carries an offer key.
            InternalConfig.emiOfferInfo?.takeIf { emiTenure?.offerKey != null }?.let { put("offer_key", it.offerKey) }
        }
        // The toolbar is built with the option's additional charge.
        SdkUiInitializer.apiLayer?.updatePaymentState(
            Utils.getPaymentModel(option, null), ViewUtils.getToolbar(appContext, option.additionalCharge)
        )
    }
}
