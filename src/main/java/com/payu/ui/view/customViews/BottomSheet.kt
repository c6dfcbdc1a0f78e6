/*
 * Builds and shows a rounded bottom sheet that either shows a message or lets the user enter,
 * verify and display a phone number or UPI id before proceeding. Callers chain setters on
 * BottomSheetBuilder, then build() wraps a RoundedCornerBottomSheet with the builder as its
 * listener, and getInflatedView binds the lateinit views, picks the starting layout and wires
 * listeners. The builder's validationState LiveData enables or disables the proceed button:
 * showPhoneInput clears it, and a successful verification or message mode sets it. The builder
 * passes itself to verificationListener and handles the VerificationResult in onResult, and it
 * passes itself to validateListener for offer checks. Detaching the sheet may remove an
 * auto-applied offer recorded in InternalConfig.
 */
package com.payu.ui.view.customViews

import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData

import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.BottomSheetType
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.BottomSheetValidateApiListener
import com.payu.ui.model.listeners.BottomSheetValidateResultListener
import com.payu.ui.model.listeners.BottomSheetVerificationListener
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.VerificationResultListener
import com.payu.ui.model.models.VerificationResult
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet

import java.util.regex.Pattern

/**
 * Pairs a prepared RoundedCornerBottomSheet with the fragment manager and tag that show it. The
 * builder later looks up the shown fragment by this same tag, so the two must match;
 * build(Boolean) ensures this by passing the builder's own tag.
 */
class BottomSheet(
    val fragmentManager: FragmentManager,
    val tag: String,
    val sheet: RoundedCornerBottomSheet
) {

    fun show()
    {
        sheet.show(fragmentManager, tag)
    }

    /**
     * Holds the configuration set before build and, once the sheet is inflated, the sheet's views.
     * It is also the sheet's listener, the input field's focus listener and the receiver of
     * verification and offer results. Its view fields are lateinit and only set in
     * getInflatedView. showVerifiedPhone, showUpiSuccess, showPhoneInput, showConsentView and
     * onResult must therefore not run before inflation.
     */
    class BottomSheetBuilder(
        val host: FragmentManager,
        val tag: String,
    ) :
        RoundedCornerBottomSheet.OnBottomSheetListener,
        VerificationResultListener, View.OnFocusChangeListener,
        BottomSheetValidateResultListener {
        var titleText: String? = null
        var hintText: String? = null
        var phoneNumber: String? = null
        var upiId: String? = null
        /**
         * Whether the entered phone number or UPI id counts as validated; bindListeners observes
         * it to enable or disable the proceed button. showVerifiedPhone and showUpiSuccess treat a
         * null value the same as true; the value is null before enableNextBtn or any verification
         * sets it.
         */
        var validationState = MutableLiveData<Boolean>()
        var verificationListener: BottomSheetVerificationListener? = null
        var proceedClickListener: View.OnClickListener? = null
        var consentListener: ((Boolean) -> Unit)? = null
        var cancelClickListener: View.OnClickListener? = null
        var bitmapUrl: String? = null
        var logoDrawable: Drawable? = null
        var infoMessage: String? = null
        /**
         * Chooses where afterTextChanged stores the typed text: true writes phoneNumber, false
         * writes upiId. Only setMobileVerificationListener turns it on.
         */
        var phoneInputMode: Boolean = false

        /**
         * Used with matches(), so the whole text must fit: 2 to 256 letters, digits, dots, hyphens
         * or underscores, then an @, then 2 to 64 letters. For example "john.doe@okbank" passes,
         * while "a@bank" (one character before the @) and "john@ok1" (a digit after the @) fail.
         */
        val upiPattern =
            Pattern.compile("[a-zA-Z0-9.\\-_]{2,256}@[a-zA-Z]{2,64}")

        /**
         * Null counts as false for both: the cancel view stays hidden and the consent view is not
         * shown unless these are set to true.
         */
        var showCancel: Boolean? = null
        var showConsent: Boolean? = null
        var verifiedName: String? = null

        /**
         * Only showUpiSuccess reads this, to show or hide the edit icon.
         */
        var showEditIcon: Boolean = true

        var proceedText: String? = null
        var cancelText: String? = null

        lateinit var cancelView: TextView

        var imageParam: ImageParam? = null

        /**
         * Every use of these goes through a null check. The same checkbox is the save-card switch
         * or, after showConsentView, the consent checkbox.
         */
        var saveCardCheckBox: CheckBox? = null
        var saveCardLayout: RelativeLayout? = null
        lateinit var phoneAndUpiView: ConstraintLayout
        lateinit var upiSuccessView: ConstraintLayout
        lateinit var greenTick: View
        lateinit var editView: ConstraintLayout
        lateinit var progressBar: ProgressBar
        lateinit var verifyButton: TextView
        lateinit var editIcon: ImageView
        lateinit var phoneAndUpiText: TextView
        lateinit var upiNameText: TextView
        lateinit var numberLabel: TextView
        lateinit var toolTipIcon: ImageView
        lateinit var errorText: TextView
        lateinit var inputField: EditText
        lateinit var bnplLogo: ImageView
        lateinit var offerView: TextView
        lateinit var proceedButton: Button
        lateinit var bnplTitle: TextView
        lateinit var messageView: TextView

        /**
         * Asked for offer availability after the sheet appears. It receives the builder, whose
         * onValidateResultListener shows the offer view when an offer is available.
         */
        var validateListener: BottomSheetValidateApiListener? = null
        var paymentOption: PaymentOption? = null
        var sheetType: BottomSheetType? = null

        var offerApplyListener: OfferApplyListener? = null

        /**
         * Runs when the sheet reports a close through handleBottomSheetClose, and after a cancel
         * click in invokeClickAndDismiss.
         */
        var dismissCallback: (() -> Unit)? = null

        override fun bottomSheetAttach() {
            // no-op
        }

        /**
         * Runs when the sheet detaches. For the two sheet types below, it removes an auto-applied
         * offer only while InternalConfig.removeOfferIfNeeded is true. It then resets the
         * selection flag and sets removeOfferIfNeeded back to true, so a caller that cleared the
         * flag keeps the offer for this one detach only. Other types leave InternalConfig
         * untouched.
         */
        override fun bottomSheetDetach() {
            when (sheetType) {
                BottomSheetType.L2_TOP_BANKS -> {
                    if (InternalConfig.selectedOfferInfo != null) {
                        val selectedOfferInfo = InternalConfig.selectedOfferInfo
                        if (selectedOfferInfo != null &&
                            selectedOfferInfo.isAutoApply &&
                            InternalConfig.removeOfferIfNeeded
                        ) {
                            offerApplyListener?.removeOffer(true)
                        }
                    }
                    InternalConfig.isPaymentOptionSelected = false
                    InternalConfig.removeOfferIfNeeded = true
                }

                // Same steps as the L2_TOP_BANKS branch.
                BottomSheetType.L1_BOTTOM_SHEET -> {
                    if (InternalConfig.selectedOfferInfo != null) {
                        val selectedOfferInfo = InternalConfig.selectedOfferInfo
                        if (selectedOfferInfo != null &&
                            selectedOfferInfo.isAutoApply &&
                            InternalConfig.removeOfferIfNeeded
                        ) {
                            offerApplyListener?.removeOffer(true)
                        }
                    }
                    InternalConfig.isPaymentOptionSelected = false
                    InternalConfig.removeOfferIfNeeded = true
                }


                else -> {
                    // no-op
                }
            }
        }

        /**
         * Shows the read-only phone view with the green tick, but only when validationState is not
         * false and phoneNumber is set; otherwise it falls back to the editable input.
         */
        fun showVerifiedPhone() {
            editView.visibility = View.GONE
            numberLabel.visibility = View.GONE
            phoneAndUpiView.visibility = View.VISIBLE
            greenTick.visibility = View.VISIBLE
            upiSuccessView.visibility = View.GONE
            messageView.visibility = View.GONE
            // A null state counts as passing, so a sheet opened with a known number shows it as
            // verified without a check. Only an explicit false, as showPhoneInput sets, forces the
            // input.
            if (validationState.value == null || validationState.value == true) {
                if (phoneNumber != null) {
                    // Numbers longer than six characters are split after the fifth: "9876543210"
                    // shows as "98765-43210", while a six-character "123456" shows unchanged.
                    phoneAndUpiText.text =
                        if (phoneNumber!!.length > 6) "${
                            phoneNumber!!.substring(
                                0,
                                5
                            )
                        }-${
                            phoneNumber!!.substring(
                                5,
                                phoneNumber!!.length
                            )
                        }" else phoneNumber!!
                    return
                }
            }
            showPhoneInput()
        }

        /**
         * Works like showVerifiedPhone, but shows the UPI id with the verified name and needs both
         * upiId and verifiedName. Without them it falls back to showPhoneInput.
         */
        fun showUpiSuccess() {
            editView.visibility = View.GONE
            numberLabel.visibility = View.GONE
            phoneAndUpiView.visibility = View.VISIBLE
            greenTick.visibility = View.GONE
            messageView.visibility = View.GONE
            upiSuccessView.visibility = View.VISIBLE
            if (showEditIcon) {
                editIcon.visibility = View.VISIBLE
            } else {
                editIcon.visibility = View.GONE
            }
            if (validationState.value == null || validationState.value == true) {
                if (upiId != null && verifiedName != null) {
                    phoneAndUpiText.text = upiId
                    upiNameText.text = verifiedName

                    // requestValidation, unlike validatePaymentOption, does not skip UPI payment
                    // options, so a verified UPI id can still ask for offers.
                    if (InternalConfig.isOfferEnabled) {
                        // Ask for offer validation shortly after the sheet is shown
                        Handler().postDelayed({ requestValidation(this) }, 300L)
                    }
                    return
                }
            }
            showPhoneInput()
        }


        /**
         * Called with the inflated layout. It must bind every lateinit view first, because all
         * later steps and every other method use them. Then it applies text, logo and colors,
         * chooses message mode or the phone/UPI layout, sets the save-card switch and wires
         * listeners. Consent and cancel settings come last, so each later step can override
         * visibility set by an earlier one.
         */
        override fun getInflatedView(view: View, sheet: RoundedCornerBottomSheet) {

            phoneAndUpiView = view.findViewById(R.id.clPhoneAndUPIView)
            numberLabel = view.findViewById(R.id.tvNumberLabel)
            progressBar = view.findViewById(R.id.pbPhoneAndUPI)
            verifyButton = view.findViewById(R.id.tvVerifyBtn)
            toolTipIcon = view.findViewById(R.id.ivToolTipPhoneAndUPI)
            inputField = view.findViewById(R.id.etPhoneAndUPI)
            bnplLogo = view.findViewById(R.id.ivBnpl)
            messageView = view.findViewById(R.id.tvMessage)
            editIcon = view.findViewById(R.id.ivEditPhoneAndUPI)
            bnplTitle = view.findViewById(R.id.tvBnplTitle)
            errorText = view.findViewById(R.id.tvErrorPhoneNumber)
            upiNameText = view.findViewById(R.id.tvUpiName)
            offerView = view.findViewById(R.id.tvOfferView)
            proceedButton = view.findViewById(R.id.btnProceedToPay)
            cancelView = view.findViewById(R.id.tvCancel)
            upiSuccessView = view.findViewById(R.id.clUPISuccessView)
            view.findViewById<ConstraintLayout>(R.id.clEditAndView)
            editView = view.findViewById(R.id.clPhoneAndUPIEditView)
            phoneAndUpiText = view.findViewById(R.id.tvPhoneAndUPI)
            greenTick = view.findViewById(R.id.viewGreenTickPhone)
            saveCardLayout = view.findViewById(R.id.rlSwitchSaveCard)
            saveCardCheckBox = view.findViewById(R.id.switchSaveCard)



            // The builder handles focus changes to switch the input's stroke color and the verify
            // and error views.
            inputField.onFocusChangeListener = this@BottomSheetBuilder

            titleText?.let { bnplTitle.text = it }

            hintText?.let { inputField.hint = it }

            // Both image fetches answer through callbacks, so an image they deliver can replace
            // the logoDrawable set synchronously below.
            bitmapUrl?.let {
                SdkUiInitializer.apiLayer
                    ?.getBitmapImageFormURL(it, object : OnFetchImageListener {
                        override fun onImageGenerated(imageDetails: ImageDetails) {
                            ImageViewUtils.setImage(bnplLogo, imageDetails)

                        }
                    })

            }

            imageParam?.let { imageParam ->
                SdkUiInitializer.apiLayer
                    ?.getImageForPaymentOption(imageParam, object : OnFetchImageListener {
                        override fun onImageGenerated(imageDetails: ImageDetails) {
                            ImageViewUtils.setImage(bnplLogo, imageDetails)

                        }
                    })
            }

            logoDrawable?.let { bnplLogo.setImageDrawable(it) }

            ViewUtils.updateBackgroundColor(
                proceedButton.context,
                proceedButton,
                SdkUiInitializer.apiLayer?.config?.primaryColor,
                R.color.one_payu_colorPrimary,
            )

            // The posted call goes through validatePaymentOption, which sends no request for a UPI
            // payment option.
            if (InternalConfig.isOfferEnabled) {
                // Ask for offer validation shortly after the sheet is shown
                Handler().postDelayed({ validatePaymentOption(this) }, 300L)
            }


            // Tints the spinner with the configured primary color, or with the default primary
            // color resource when none is configured.
            SdkUiInitializer.apiLayer?.config?.primaryColor?.let {
                tintDrawable(
                    progressBar.indeterminateDrawable, Color.parseColor(it)
                )
            }
                ?: run {
                    tintDrawable(
                        progressBar.indeterminateDrawable,
                        progressBar.context.resources.getColor(R.color.one_payu_colorPrimary)
                    )
                }
            ViewUtils.updateButtonTextColor(proceedButton, SdkUiInitializer.apiLayer?.config?.baseTextColor)



            // Message mode: any non-null infoMessage hides all input views and marks the state
            // valid, so the proceed button is enabled without verification.
            if (infoMessage != null) {
                editView.visibility = View.GONE
                verifyButton.visibility = View.GONE
                phoneAndUpiView.visibility = View.GONE
                errorText.visibility = View.GONE
                upiSuccessView.visibility = View.GONE
                offerView.visibility = View.GONE
                progressBar.visibility = View.GONE
                numberLabel.visibility = View.GONE
                messageView.visibility = View.VISIBLE
                validationState.value = true
                infoMessage?.let { messageView.text = it }
            } else {
                // A set upiId picks the UPI layout. Everything else goes through the phone path,
                // which itself falls back to the input.
                when {
                    upiId != null -> showUpiSuccess()
                    else -> showVerifiedPhone()
                }
            }


            // The switch appears, pre-checked, only when both quick-pay flags are on and
            // Utils.isSiTxn() is false. Otherwise it is hidden and unchecked, so onProceedClick
            // records no saving.
            saveCardLayout?.let { layout ->
                if (InternalConfig.isQuickPayEnabled && InternalConfig
                        .isQuickPayBottomSheetEnabled && !Utils.isSiTxn()
                ) {
                    layout.visibility = View.VISIBLE
                    saveCardCheckBox?.isChecked = true


                } else {
                    layout.visibility = View.GONE
                    saveCardCheckBox?.isChecked = false
                }
            }

            // Wired after the starting layout is chosen, so the text watcher does not react to
            // setText calls made while choosing it. LiveData still hands the latest
            // validationState to the observer once the fragment's view lifecycle is active.
            bindListeners(view, sheet)


            // Runs after the save-card setup above and overrides its visibility and checked state.
            if (showConsent == true) {
                showConsentView()
            }

            if (showCancel == true) {
                cancelView.visibility = View.VISIBLE
            } else {
                cancelView.visibility = View.GONE
            }

            cancelText?.let {
                cancelView.text = it
            }

            proceedText?.let {
                proceedButton.text = it
            }

            // Without a cancelClickListener, no click handler is set on the cancel view here.
            cancelClickListener?.let { listener ->
                cancelView.setOnClickListener { v ->
                    invokeClickAndDismiss(listener, this, v)
                }
            }

        }

        /**
         * Does nothing when no dismissCallback is set.
         */
        override fun handleBottomSheetClose() {
            dismissCallback?.invoke()
        }

        /**
         * Only reacts to the phone/UPI input field. Gaining focus resets the field to an editable
         * look: primary stroke, hidden error, tooltip and spinner, and a visible verify button.
         * Losing focus restores the neutral stroke, unless the error text is visible, in which
         * case the error stroke stays.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (v?.id == R.id.etPhoneAndUPI) {
                if (hasFocus) {
                    ViewUtils.updateStrokeColor(
                        v.context,
                        editView,
                        SdkUiInitializer.apiLayer?.config?.primaryColor,
                        R.color.one_payu_colorPrimary,
                    )
                    errorText.visibility = View.GONE
                    toolTipIcon.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    verifyButton.visibility = View.VISIBLE
                } else if (errorText.visibility != View.VISIBLE)
                    ViewUtils.updateStrokeColor(
                        v.context,
                        editView,
                        R.color.payu_color_338f9dbd,
                    )
            }
        }

        /**
         * Handles a verification outcome. On success it marks the state valid: an empty result
         * means a phone number was verified, and a non-empty result is taken as the verified name
         * for the UPI id. On failure it switches back to the input with the error message, red
         * stroke and tooltip. It leaves validationState unchanged; after onVerifyClick the state
         * is already false.
         */
        override fun onResult(verificationResult: VerificationResult) {
            if (verificationResult.status) {
                validationState.value = true
                if (verificationResult.result.isEmpty()) {
                    showVerifiedPhone()
                } else {
                    verifiedName = verificationResult.result
                    showUpiSuccess()
                }
                return
            }

            // The message also becomes the tooltip icon's content description, so accessibility
            // services read the same text.
            val errorMessage = verificationResult.errorMessage
            phoneAndUpiView.visibility = View.GONE
            upiSuccessView.visibility = View.GONE
            progressBar.visibility = View.GONE
            verifyButton.visibility = View.GONE
            errorText.text = errorMessage
            toolTipIcon.contentDescription = errorMessage
            ViewUtils.updateStrokeColor(
                editView.context,
                editView,
                R.color.payu_color_de350b,
            )
            numberLabel.visibility = View.VISIBLE
            editView.visibility = View.VISIBLE
            toolTipIcon.visibility = View.VISIBLE
            errorText.visibility = View.VISIBLE
            // Clearing focus also fires onFocusChange with hasFocus false, which keeps the error
            // stroke while the error shows.
            inputField.clearFocus()
            ViewUtils.hideSoftKeyboard(inputField)
        }

        /**
         * Only ever shows the offer view. A false result leaves it as it is; showPhoneInput is
         * what hides it again.
         */
        override fun onValidateResultListener(isOfferAvailable: Boolean) {
            if (isOfferAvailable) {
                offerView.visibility = View.VISIBLE
            }
        }

        fun setInfoMessage(message: String): BottomSheetBuilder {
            this.infoMessage = message
            return this
        }

        /**
         * Switches to the editable input and sets validationState to false, which disables proceed
         * through the observer. Each of phoneNumber and upiId that is set configures the field.
         * When both are set, the upiId block runs last, and its label, filter, input type and text
         * win.
         */
        fun showPhoneInput() {
            editView.visibility = View.VISIBLE
            verifyButton.visibility = View.VISIBLE
            numberLabel.visibility = View.VISIBLE
            phoneAndUpiView.visibility = View.GONE
            errorText.visibility = View.GONE
            upiSuccessView.visibility = View.GONE
            offerView.visibility = View.GONE
            progressBar.visibility = View.GONE
            messageView.visibility = View.GONE
            validationState.value = false
            // Phone mode: up to 10 digits. An empty number leaves verify disabled until the text
            // watcher sees 10 digits.
            phoneNumber?.let { number ->
                numberLabel.text =
                    numberLabel.context.getString(R.string.payu_registered_mobile_number)
                inputField.filters = arrayOf(InputFilter.LengthFilter(10))
                inputField.inputType = InputType.TYPE_CLASS_NUMBER
                // When this runs after bindListeners, setText also fires the text watcher. The
                // watcher recomputes the verify button and writes the text back to phoneNumber or
                // upiId, depending on phoneInputMode.
                inputField.setText(number)
                if (number.isEmpty())
                    ViewUtils.disableView(verifyButton)
                else
                    ViewUtils.enableView(verifyButton)
            }
            // UPI mode: email-style text input capped at 50 characters. Verify is enabled only
            // when the text matches upiPattern.
            upiId?.let { number ->
                inputField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                numberLabel.text = numberLabel.context.getString(R.string.payu_upi_id)
                inputField.filters = arrayOf(InputFilter.LengthFilter(50))
                // The field shows upiId, and upiId takes the field's text (cut to 50 characters).
                // `number` still holds the value upiId had before, for the emptiness check below.
                inputField.setText(number)
                upiId = inputField.text.toString()
                if (number.isNotEmpty()) {
                    val isVPAValid: Boolean = upiPattern.matcher(inputField.text.toString()).matches()
                    if (isVPAValid) {
                        ViewUtils.enableView(verifyButton)
                    } else {
                        ViewUtils.disableView(verifyButton)
                    }
                } else {
                    ViewUtils.disableView(verifyButton)
                }
                // The keyboard opens only in UPI mode.
                ViewUtils.showSoftKeyboard(inputField)
            }


        }

        /**
         * Returns the builder so calls can be chained, as the other setters do.
         */
        fun setTitle(title: String): BottomSheetBuilder {
            this.titleText = title
            return this
        }

        fun setProceedClickListener(listener: View.OnClickListener): BottomSheetBuilder {
            this.proceedClickListener = listener
            return this
        }

        fun setValidateListener(validateListener: BottomSheetValidateApiListener): BottomSheetBuilder {
            this.validateListener = validateListener
            return this
        }

        fun setSheetType(sheetType: BottomSheetType): BottomSheetBuilder {
            this.sheetType = sheetType
            return this
        }

        fun setOfferApplyListener(offerApplyListener: OfferApplyListener): BottomSheetBuilder {
            this.offerApplyListener = offerApplyListener
            return this
        }

        fun setDismissCallback(callback: () -> Unit): BottomSheetBuilder {
            this.dismissCallback = callback
            return this
        }

        // The setters the tile and consent sheets are built with.
        var cancelable = true
        /**
         * Most of these only store values that getInflatedView reads, so calling them after
         * inflation changes nothing on screen. enableNextBtn is the exception, since it writes
         * validationState directly.
         */
        fun setButtonTextLabel(label: String?) = apply { titleText = label }
        fun withType(type: BottomSheetType) = setSheetType(type)
        fun setUpiVpaToShow(vpa: String?) = apply { upiId = vpa }
        fun setUpiHint(hint: String?) = apply { hintText = hint }
        fun enableNextBtn(isEnabled: Boolean) = apply { validationState.value = isEnabled }
        fun setUPIVerificationListener(listener: BottomSheetVerificationListener) = apply { verificationListener = listener }
        /**
         * Routes typed text into phoneNumber and turns a missing phoneNumber into an empty one, so
         * showPhoneInput sets up the phone field with verify disabled.
         */
        fun setMobileVerificationListener(listener: BottomSheetVerificationListener) =
            apply { verificationListener = listener; phoneInputMode = true; phoneNumber = phoneNumber ?: "" }
        fun setOnProceedClickListener(listener: View.OnClickListener) = setProceedClickListener(listener)
        fun setPowerdByUPI(drawable: Drawable?) = apply { logoDrawable = drawable }
        fun setPaymentOption(option: PaymentOption?) = apply { paymentOption = option }
        /**
         * Read by the no-argument build(), which passes it to the sheet.
         */
        fun setCancelable(isCancelable: Boolean) = apply { cancelable = isCancelable }
        /**
         * A null sub-text still becomes a non-null infoMessage, so any call to this selects
         * message mode.
         */
        fun withL1OptionSubText(subText: String?) = apply { infoMessage = subText.orEmpty() }
        fun setImageUrl(url: String?) = apply { bitmapUrl = url }
        fun setTitleText(title: String) = setTitle(title)
        fun setProceedText(text: String) = apply { proceedText = text }
        /**
         * Setting a label also turns on the cancel view.
         */
        fun setCancelText(text: String) = apply { cancelText = text; showCancel = true }
        fun setShowConsent(show: Boolean) = apply { showConsent = show }
        fun setLogoDrawable(drawable: Drawable) = apply { logoDrawable = drawable }
        fun setCancelClickListener(listener: View.OnClickListener) = apply { cancelClickListener = listener }
        fun setConsentListener(listener: (Boolean) -> Unit) = apply { consentListener = listener }
        // The sheet starts without an error or spinner and keeps its secondary views: these have
        // no state to set.
        fun setUpiErrorMessage(message: String?) = this
        fun isLoadingEnabled(isEnabled: Boolean) = this
        fun setMobileError(message: String) = this
        fun hideSecondaryLayout(showLayout: Boolean) = this
        fun setVerifiedName(isVerified: Boolean) = this

        /** Builds the sheet and shows it. */
        fun build(): BottomSheet = build(cancelable).also { it.show() }

        /**
         * Creates the sheet from the layout and registers the builder as its listener. The views
         * are bound later, in getInflatedView.
         */
        fun build(isCancelable: Boolean): BottomSheet {
            val sheet = RoundedCornerBottomSheet.newInstance(R.layout.bnpl_bottom_sheet_layout).apply {
                setListener(this@BottomSheetBuilder)
                setCancelable(isCancelable)
            }
            return BottomSheet(host, tag, sheet)
        }

        /**
         * Turns the sheet into a consent prompt: it hides the input, shows cancel and reuses the
         * save-card checkbox for consent. The checkbox appears only when offers are enabled and
         * Utils.getUserConsent returns null, and it always starts unchecked.
         */
        fun showConsentView() {
            cancelView.visibility = View.VISIBLE
            editView.visibility = View.GONE
            numberLabel.visibility = View.GONE
            saveCardLayout?.let { layout ->
                if (InternalConfig.isOfferEnabled &&
                    Utils.getUserConsent(layout.context) == null
                ) {
                    layout.visibility = View.VISIBLE
                    saveCardCheckBox?.isChecked = false
                } else {
                    layout.visibility = View.GONE
                    saveCardCheckBox?.isChecked = false
                }
            }
            // Tints the box with the configured primary color, or with the fallback color resource
            // when none is set.
            saveCardCheckBox?.let { checkBox ->
                checkBox.text = checkBox.context.getString(R.string.payu_rewards_consent_message)
                checkBox.buttonTintList = SdkUiInitializer.apiLayer?.config?.primaryColor
                    ?.let { ColorStateList.valueOf(Color.parseColor(it)) }
                    ?: ColorStateList.valueOf(
                        ContextCompat.getColor(
                            checkBox.context,
                            R.color.payu_color_ffffff,
                        )
                    )
            }

            // Replaces any earlier checked listener. From here on, checking enables proceed and
            // unchecking disables it, alongside the validationState observer, which can also
            // change the button.
            saveCardCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
                onConsentChecked(this, buttonView, isChecked)
            }
        }

        /**
         * Applies a source-atop color tint, using BlendModeColorFilter from Android Q on and the
         * deprecated PorterDuff call on earlier versions.
         */
        fun tintDrawable(drawable: Drawable, color: Int) {
            drawable.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    colorFilter = BlendModeColorFilter(
                        color,
                        BlendMode.SRC_ATOP
                    )
                } else {
                    @Suppress("DEPRECATION")//for SDK less than Android Q
                    setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }

        /**
         * Wires the verify, text, proceed and edit actions, then observes validationState through
         * the view lifecycle of the fragment found under tag. If that fragment is not found, no
         * observer is added, and validationState does not drive the proceed button.
         */
        fun bindListeners(
            view: View, sheet: RoundedCornerBottomSheet
        ) {
            verifyButton.setOnClickListener { onVerifyClick(this, view) }
            inputField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // Re-evaluates verify on every edit. In numeric mode, fewer than 10 characters
                // disable it; in the email-style UPI mode it follows upiPattern; any other input
                // type enables it. For example, 9 digits disable verify and the 10th enables it.
                override fun afterTextChanged(s: Editable?) {
                    when {
                        inputField.inputType != InputType.TYPE_CLASS_NUMBER
                            || s.toString().length >= 10 -> {
                            when {
                                inputField.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) -> {
                                    val isVPAValid: Boolean = upiPattern.matcher(inputField.text.toString())
                                        .matches()
                                    if (!isVPAValid) {
                                        ViewUtils.disableView(verifyButton)
                                    } else {
                                        ViewUtils.enableView(verifyButton)
                                    }
                                }
                                else -> ViewUtils.enableView(verifyButton)
                            }
                        }
                        else -> ViewUtils.disableView(verifyButton)
                    }
                    // Keeps the model in step with the field, so a later verify or showPhoneInput
                    // sees what the user typed.
                    if (phoneInputMode) phoneNumber = inputField.text.toString()
                    else upiId = inputField.text.toString()
                }
            })
            // The proceed handler needs the sheet in order to dismiss it, so the sheet is captured
            // here.
            proceedButton.setOnClickListener { v -> onProceedClick(sheet, this, v) }
            editIcon.setOnClickListener { v -> onEditClick(this, v) }
            val fragment = host.findFragmentByTag(tag)
            fragment?.viewLifecycleOwner?.let {
                validationState.observe(it) { validated -> onValidationStateChanged(this, validated) }
            }
        }

        /**
         * These handlers take the builder as an argument, and each acts only on views that
         * getInflatedView has bound.
         */
        companion object {
            @JvmStatic
            fun onEditClick(builder: BottomSheetBuilder, view: View) {
                builder.showPhoneInput()
            }

            /**
             * Needs a connection: offline it shows a no-internet snackbar and changes nothing.
             * Online it resets to the input layout, swaps the verify button and tooltip for the
             * spinner, and hands the builder to verificationListener. The builder handles the
             * resulting VerificationResult in onResult.
             */
            @JvmStatic
            fun onVerifyClick(
                builder: BottomSheetBuilder,
                view: View,
            ) {
                val result = ViewUtils.isInternetAvailable(builder.proceedButton.context)
                if (result) {
                    // showPhoneInput runs first because it sets every input view's visibility; the
                    // lines after it then hide verify and show the spinner on top of that.
                    builder.showPhoneInput()
                    builder.verifyButton.visibility = View.GONE
                    builder.toolTipIcon.visibility = View.GONE
                    if (!SdkUiInitializer.apiLayer
                            ?.config?.primaryColor.isNullOrEmpty()
                    ) {
                        ViewUtils.changeProgressBarColor(
                            builder.progressBar,
                            SdkUiInitializer.apiLayer?.config?.primaryColor
                        )
                    }
                    builder.progressBar.visibility = View.VISIBLE
                    builder.verificationListener?.onClick(view, builder)
                } else {
                    // The message and the activity both come from the fragment under tag; if that
                    // fragment is not found, both are null.
                    ViewUtils.showSnackBar(
                        builder.host.findFragmentByTag(builder.tag)?.context?.resources?.getString(
                            R.string.payu_no_internet_connection
                        ),
                        R.drawable.payu_no_internet,
                        builder.host.findFragmentByTag(builder.tag)?.activity
                    )
                }
            }

            /**
             * Dismisses the sheet first, whatever happens next. Online, it records the save-card
             * choice on paymentOption, calls the proceed listener, then reports the checkbox state
             * to consentListener; a missing checkbox counts as unchecked. Offline, only the
             * snackbar is shown and no listener runs.
             */
            @JvmStatic
            fun onProceedClick(
                sheet: RoundedCornerBottomSheet,
                builder: BottomSheetBuilder,
                view: View
            ) {
                sheet.dismissAllowingStateLoss()
                if (ViewUtils.isInternetAvailable(builder.proceedButton.context)) {
                    builder.paymentOption?.setShouldSaveCard(builder.saveCardCheckBox?.isChecked == true)
                    builder.proceedClickListener?.onClick(view)
                    builder.consentListener?.invoke(builder.saveCardCheckBox?.isChecked == true)
                } else {
                    ViewUtils.showSnackBar(
                        builder.host.findFragmentByTag(builder.tag)?.context?.resources?.getString(
                            R.string.payu_no_internet_connection
                        ),
                        R.drawable.payu_no_internet,
                        builder.host.findFragmentByTag(builder.tag)?.activity
                    )
                }
            }

            /**
             * validationState observer: true enables proceed, false disables it.
             */
            @JvmStatic
            fun onValidationStateChanged(
                builder: BottomSheetBuilder,
                validated: Boolean
            ) {
                if (validated) {
                    ViewUtils.enableView(builder.proceedButton)
                } else {
                    ViewUtils.disableView(builder.proceedButton)
                }
            }

            @JvmStatic
            fun validatePaymentOption(builder: BottomSheetBuilder) {
                // A null paymentOption yields a null type, which is not UPI, so validate still
                // runs, with null.
                if (PaymentType.UPI != builder.paymentOption?.paymentType) {
                    builder.validateListener?.validate(builder.paymentOption, builder)
                }
            }

            /**
             * Consent checkbox handler: checked enables proceed, unchecked disables it.
             */
            @JvmStatic
            fun onConsentChecked(
                builder: BottomSheetBuilder,
                buttonView: CompoundButton,
                isChecked: Boolean
            ) {
                builder.proceedButton.let {
                    if (isChecked) {
                        ViewUtils.enableView(it)
                    } else {
                        ViewUtils.disableView(it)
                    }
                }
            }

            /**
             * Runs the caller's cancel listener before dismissCallback, so the callback sees
             * whatever that listener changed.
             */
            @JvmStatic
            fun invokeClickAndDismiss(
                listener: View.OnClickListener,
                builder: BottomSheetBuilder,
                v: View
            ) {
                listener.onClick(v)
                builder.dismissCallback?.invoke()
            }

            /**
             * Unlike validatePaymentOption, this asks regardless of payment type. showUpiSuccess
             * uses it once a UPI id is shown as verified.
             */
            @JvmStatic
            fun requestValidation(builder: BottomSheetBuilder) {
                builder.validateListener?.validate(builder.paymentOption, builder)
            }
        }
    }
}
