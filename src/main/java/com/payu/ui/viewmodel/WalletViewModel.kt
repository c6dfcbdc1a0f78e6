/*
 * Drives the UPI collect screen from the payment model's flow state. MobileEligibility takes only
 * a ten-digit phone number, VpaAndMobileEligibility takes a UPI id or a phone number, and any
 * other state takes only a UPI id. Typed text enables Verify when it matches an accepted form.
 * verifyPhoneNumber sends an eligibility check, and eligibilityDetails stores the returned option
 * and the verified text. Only that text can pay, since makePayment compares it with the field, and
 * the merchant's offer keys are then validated against the verified option's bank code.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.text.InputType
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.utils.CheckoutProStore
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

/**
 * The UPI-collect (wallet) screen: the UPI id or phone number the user types (or picks from the
 * phone-number hint) is verified with the backend, then pays. The flow state says which of the
 * two it takes; a phone number is collected through the Google Pay option (TEZOMNI).
 */
class WalletViewModel(application: Application, args: Map<String, Any?>) :
    AndroidViewModel(application), VerifyServiceListener, OnValidateOfferListener {

    private val context = application.applicationContext
    private val paymentModel = args["paymentModel"] as? PaymentModel
    private val state = paymentModel?.paymentFlowState?.paymentState
    /**
     * Phone entry is allowed only in the two mobile states; a null state, when no payment model is
     * passed, takes only a UPI id.
     */
    private val takesPhone = state == PaymentState.MobileEligibility || state == PaymentState.VpaAndMobileEligibility
    private val takesVpa = state != PaymentState.MobileEligibility

    /** The option the user verified, set with the id or phone; null until then. */
    var paymentOption: PaymentOption? = paymentModel?.paymentOption
    var isHintPickerShown = false
    var isHintPending = false
    /**
     * Split from the comma-separated offer_key param: "A, B,," gives [A, B], and no param gives an
     * empty list.
     */
    var offerKeys: ArrayList<String> = ArrayList(
        SdkUiInitializer.apiLayer?.payUPaymentParams?.additionalParams?.get("offer_key")?.toString()
            ?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
    )
    var filteredOfferKeys: ArrayList<String> = ArrayList(offerKeys)
    /**
     * verifying holds the text sent for checking; verifiedInput takes it only when the backend
     * answers eligible.
     */
    private var verifiedInput: String? = null
    private var verifying: String? = null

    val walletName = MutableLiveData<String?>()
    val payButtonEnabled = MutableLiveData(false)
    val phoneNumberLabel = MutableLiveData<String?>()
    val footerVisibility = MutableLiveData(true)
    val gpayMessageVisibility = MutableLiveData(takesPhone)
    val consentText = MutableLiveData<String?>()
    val consentTextColor = MutableLiveData(R.color.payu_color_8f9dbd)
    val consentVisibility = MutableLiveData<Boolean>()
    val shakeVerifiedText = MutableLiveData<Boolean>()
    val siSummaryTitle = MutableLiveData<String?>()
    val offerListVisibility = MutableLiveData(false)
    val progressVisibility = MutableLiveData(false)
    val offerAppliedVisibility = MutableLiveData(false)
    val footerWalletName = MutableLiveData<String?>()
    val paymentOptionSelected = MutableLiveData<Boolean>()
    val offerVisibility = MutableLiveData<Boolean?>()
    val offerSuccessEvent = MutableLiveData<Event<Boolean>>()
    val paymentOptionError = MutableLiveData<Boolean?>()
    val phoneNumber = MutableLiveData<String?>()
    /**
     * Phone-only entry accepts 10 characters; when a UPI id is allowed, up to 256.
     */
    val phoneMaxLength = MutableLiveData(if (takesVpa) 256 else 10)
    val verifiedText = MutableLiveData<String?>()
    val verifiedTextColor = MutableLiveData<Int>()
    val verifiedTextVisibility = MutableLiveData(false)
    val verifiedImageVisibility = MutableLiveData(false)
    val verifyNumberVisibility = MutableLiveData(true)
    val verifyNumberEnabled = MutableLiveData(false)
    val phoneInputType = MutableLiveData(if (takesVpa) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_PHONE)
    val phoneSelection = MutableLiveData<Int>()
    val phoneNumberWithSelection = MutableLiveData<String>()
    val phoneStrokeColor = MutableLiveData<Any?>()
    val walletImage = MutableLiveData<ImageDetails?>()
    val hintRequested = MutableLiveData<Boolean>()
    val keyboardHidden = MutableLiveData<Boolean>()

    init {
        val option = paymentOption
        val isUpi = option?.paymentType == PaymentType.UPI
        walletName.value = if (isUpi) context.getString(R.string.payu_pay_by_upi_id) else option?.bankName
        footerWalletName.value = option?.bankName
        phoneNumberLabel.value = context.getString(
            when {
                !takesVpa -> R.string.payu_registered_mobile_number
                takesPhone -> R.string.payu_upi_id_or_phone
                else -> R.string.payu_upi_id
            }
        )
        if (Utils.isSiTxn()) siSummaryTitle.value = context.getString(R.string.payu_si_summary)
        // The id can be kept for quick pay, as the save box on the screen says.
        val canSave = InternalConfig.isQuickPayEnabled && InternalConfig.isQuickPayBottomSheetEnabled && !Utils.isSiTxn()
        consentVisibility.value = canSave
        consentText.value = if (canSave) context.getString(R.string.payu_save_upi_consent) else null
        option?.let {
            // Fetched only when a payment option was passed in; the image arrives by callback into
            // walletImage.
            SdkUiInitializer.apiLayer?.getImageForPaymentOption(ImageParam(it, false, R.drawable.payu_upi), object : OnFetchImageListener {
                override fun onImageGenerated(imageDetails: ImageDetails) {
                    walletImage.value = imageDetails
                }
            })
        }
    }

    /**
     * Ten digits starting with 6-9: 9876543210 passes and 5876543210 fails.
     */
    private fun isPhone(text: String) = text.matches(Regex("[6-9][0-9]{9}"))

    /**
     * A handle of 2-256 letters, digits, dots, hyphens or underscores, then @ and 2-64 letters:
     * name.1@okbank passes, and name@bank1 fails on the digit after @.
     */
    private fun isVpa(text: String) = text.matches(Regex("[a-zA-Z0-9.\\-_]{2,256}@[a-zA-Z]{2,64}"))

    /**
     * Each form counts only where the flow state accepts it, so in MobileEligibility a UPI id
     * never enables Verify.
     */
    private fun isValidInput(text: String) = (takesPhone && isPhone(text)) || (takesVpa && isVpa(text))

    /** The typed text: a pasted number loses its spaces and country code; a change asks for verifying again. */
    fun onPhoneNumberChanged(text: String) {
        // In phone-only entry, text with non-digits (such as "+91 98765 43210") is replaced by its
        // last ten digits, and nothing else is reset on this call.
        if (!takesVpa && text.any { !it.isDigit() }) {
            phoneNumberWithSelection.value = text.filter { it.isDigit() }.takeLast(10)
            return
        }
        // Retyping the verified text keeps the verified state, so pay stays enabled.
        if (text == verifiedInput) return
        // Any other text drops the verification: pay, the verified mark and the offers stay hidden
        // until it is verified again.
        verifiedInput = null
        payButtonEnabled.value = false
        verifiedTextVisibility.value = false
        verifiedImageVisibility.value = false
        offerListVisibility.value = false
        verifyNumberVisibility.value = true
        verifyNumberEnabled.value = isValidInput(text)
    }

    /** The focused field takes the primary colour; an empty field asks for the phone-number hint once. */
    fun onPhoneFocusChanged(hasFocus: Boolean) {
        phoneStrokeColor.value = if (hasFocus) "primary" else R.color.payu_color_8f9dbd
        keyboardHidden.value = !hasFocus
        // Asks once while a request is pending, and not at all when already verified or when
        // phoneNumber already holds a value.
        if (hasFocus && takesPhone && !isHintPending && verifiedInput == null && phoneNumber.value.isNullOrEmpty()) {
            isHintPending = true
            hintRequested.value = true
        }
    }

    /** The number the hint picker gave (e.g. "+919876543210"): its last ten digits fill the field. */
    fun onPhoneNumberHintSelected(number: String) {
        isHintPending = false
        // "+91 98765-43210" keeps 9876543210; a number with fewer digits is kept whole.
        val digits = number.filter { it.isDigit() }.takeLast(10)
        phoneNumber.value = digits
        // Puts the cursor at the end of the filled number.
        phoneSelection.value = digits.length
    }

    /** Asks the backend whether the UPI id (or the phone, through Google Pay) can be collected from. */
    fun verifyPhoneNumber(text: String) {
        val input = text.trim()
        // A phone number goes on the TEZOMNI UPI option from the stored options map, or on a fresh
        // UPIOption; any other text is set as vpa on the current option if it is a UPIOption, else
        // on a new one.
        val option = if (isPhone(input) && takesPhone) {
            (CheckoutProStore.paymentOptionsMap[PaymentType.UPI]?.get("TEZOMNI") as? UPIOption ?: UPIOption())
                .also { it.phoneNumber = input }
        } else {
            (paymentOption as? UPIOption ?: UPIOption()).also { it.vpa = input }
        }
        // Kept so that eligibilityDetails can mark this exact text as verified.
        verifying = input
        progressVisibility.value = true
        verifyNumberVisibility.value = false
        SdkUiInitializer.apiLayer?.verifyEligibilityAPI(option, this)
    }

    override fun eligibilityDetails(response: ApiResponse) {
        progressVisibility.value = false
        // Only the first option in the response is read; a missing or non-UPI option counts as not
        // eligible.
        val option = response.paymentOptionList?.firstOrNull() as? UPIOption
        val eligible = option?.isEligible == true
        verifiedTextVisibility.value = true
        if (eligible) {
            // The backend's option replaces the screen's, so payment and offers use it.
            paymentOption = option
            verifiedInput = verifying
            verifiedText.value = response.successMessage
            verifiedTextColor.value = R.color.payu_color_36b37e
            verifiedImageVisibility.value = true
            payButtonEnabled.value = true
            // The offer list shows only while unused offer keys remain.
            offerListVisibility.value = filteredOfferKeys.isNotEmpty()
            paymentOptionSelected.value = true
        } else {
            // Falls back to the local not-eligible text when the response has no error message.
            verifiedText.value = response.errorMessage ?: context.getString(R.string.payu_upi_not_eligible)
            verifiedTextColor.value = R.color.payu_color_de350b
            verifiedImageVisibility.value = false
            verifyNumberVisibility.value = true
            payButtonEnabled.value = false
            shakeVerifiedText.value = true
        }
    }

    /** Pays with the verified option; the save flag comes from the screen's save box. */
    fun makePayment(text: String, shouldSave: Boolean) {
        val option = paymentOption
        // Pays only if the field still holds exactly the verified text after trimming; otherwise
        // it raises the error flag and disables pay.
        if (option == null || verifiedInput == null || verifiedInput != text.trim()) {
            paymentOptionError.value = true
            payButtonEnabled.value = false
            return
        }
        // Set on the verified option itself before it is wrapped into the payment model.
        option.shouldSaveCard = shouldSave
        SdkUiInitializer.apiLayer?.updatePaymentState(
            Utils.getPaymentModel(option, paymentModel?.paymentFlowState), ViewUtils.getToolbar(context, option.additionalCharge)
        )
    }

    /** The user picks one of the merchant's offer keys: it is validated on the verified option. */
    fun onOfferKeySelected(key: String) {
        // Stored in the shared config so that validateOffer's params pick up this key.
        InternalConfig.userSelectedOfferInfo = OfferInfo().apply { offerKey = key }
        // Filtered from the full list, so an earlier choice returns: for keys [A, B, C], choosing
        // B leaves [A, C].
        filteredOfferKeys = ArrayList(offerKeys.filter { it != key })
        offerListVisibility.value = filteredOfferKeys.isNotEmpty()
        // An unverified field gives empty text, and validateOffer then does nothing.
        validateOffer(verifiedInput.orEmpty())
    }

    /** The offer (the backend's best, or the user's key) on the option verified for this text. */
    fun validateOffer(text: String) {
        val option = paymentOption
        // Skips the call when offers are disabled, no option is set or no text was verified.
        if (!InternalConfig.isOfferEnabled || option == null || text.isEmpty()) return
        SdkUiInitializer.apiLayer?.validateOfferDetails(
            PaymentType.UPI.name, null, option.bankCode, null,
            hashMapOf(
                "amount" to SdkUiInitializer.apiLayer?.payUPaymentParams?.amount,
                "offerKey" to InternalConfig.userSelectedOfferInfo?.offerKey
            ),
            this
        )
    }

    override fun onValidateOfferResponse(isValid: Boolean) {
        // Both offer views follow the result, so a failure hides them.
        offerVisibility.value = isValid
        offerAppliedVisibility.value = isValid
        if (isValid) offerSuccessEvent.value = Event(true)
    }

    override fun showProgressDialog(showDialog: Boolean) {
        // Shares the verification spinner's flag.
        progressVisibility.value = showDialog
    }

    override fun onError(errorResponse: ErrorResponse) {
        // One override serves the errors of both listeners and hides the offer views.
        offerVisibility.value = false
        offerAppliedVisibility.value = false
    }
}
