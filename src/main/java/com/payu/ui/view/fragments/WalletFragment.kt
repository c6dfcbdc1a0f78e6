/*
 * Drives a wallet payment screen. It binds the layout's views, creates a fragment-scoped
 * WalletViewModel from the payment model in the arguments, and shares an activity-scoped
 * ActivityViewModel for offers and amounts. Observed values are then rendered through the
 * companion callbacks, which take the fragment as a parameter. Control runs through onCreate
 * (reads the payment model), then onCreateView (binds views, sets listeners, builds view models,
 * registers observers), then user input: phone text, focus, verify and pay taps go to the wallet
 * view model, and its observed values flow back into the views. The phone hint picker is launched
 * with startIntentSenderForResult and returns in onActivityResult. Offer state lives in
 * InternalConfig globals that several callbacks read, set and clear, so changing one path can
 * change what the others see.
 */
package com.payu.ui.view.fragments

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.CredentialsOptions
import com.google.android.gms.auth.api.credentials.HintRequest
import com.payu.base.models.ImageDetails
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentModel
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.HorizontalAdapter
import com.payu.ui.model.adapters.HorizontalTilesAdapter
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.customViews.OfferSuccessDialog
import com.payu.ui.viewmodel.ActivityViewModel
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.ViewModelFactory
import com.payu.ui.viewmodel.WalletViewModel

/**
 * Wallet View
 */
class WalletFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Request code used both to launch the phone hint picker and to recognise its result in
     * onActivityResult; the two uses must stay equal.
     */
    private val hintRequestCode = 1000

    private var verifiedImageView: ImageView? = null

    private var walletNameView: TextView? = null

    private var verifiedTextView: TextView? = null


    private var footerWalletNameView: TextView? = null

    private var consentTextView: TextView? = null

    private var payButton: Button? = null

    private var verifyNumberView: TextView? = null

    private var phoneNumberLayout: View? = null

    private var verifyProgressBar: ProgressBar? = null

    private var phoneEditText: EditText? = null

    private var phoneNumberLabel: TextView? = null

    private var offerAppliedView: TextView? = null

    private var walletImageView: ImageView? = null

    private var phoneNumber = ""

    private var siSummaryTitleView: TextView? = null
    private var siSummaryTitleLayout: ConstraintLayout? = null

    private var walletFooterLayout : LinearLayout? =null

    private var offerTitleView: TextView? = null
    private var offerDetailsView: TextView? = null
    private var removeOfferButtonView: TextView? = null
    private var changeOfferLayout: ConstraintLayout? = null
    private var offerDiscView: TextView? = null
    private var switchSaveCardLayout: RelativeLayout? = null
    private var saveCardCheckBox: CheckBox? = null
    private var gpayMessageLayout: RelativeLayout? = null
    /**
     * Read from the arguments in onCreate, which the fragment lifecycle runs before onCreateView,
     * so it is set (or stays null) by the time charges and the view model factory read it.
     */
    private var paymentModel: PaymentModel? = null
    /**
     * Scoped to this fragment; stays null when the activity is finishing or destroyed at view
     * creation, and then every call made through it below is skipped.
     */
    private var walletViewModel: WalletViewModel? = null
    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of that activity that asks
     * for it gets this same instance with its offer and amount state.
     */
    private var offerViewModel: ActivityViewModel? = null
    private var listView: RecyclerView? = null
    /**
     * Replaced in onCreateView by the view model's own offerKeys list, which then backs the first
     * offer adapter.
     */
    private var offerKeys: java.util.ArrayList<String> = java.util.ArrayList()
    private var tpvAccountOptionsLayout: ConstraintLayout? = null
    private var tpvInfoView: TextView? = null
    private var recommendedOptionsView: RecyclerView? = null
    private var recommendedOptionLayout: ConstraintLayout? = null

    /**
     * Registers one observer per view model value, each bound to viewLifecycleOwner so observation
     * follows the view's lifetime rather than the fragment's. Every observer gets this fragment
     * and a number, and the numbers 0 to 5 occur for both WalletObserver and WalletEventObserver.
     * The view models and the save row must already be set by onCreateView, which calls this after
     * building them.
     */
    fun observeViewModels() {
        walletViewModel?.walletName?.observe(viewLifecycleOwner, WalletObserver(this, 0))
        walletViewModel?.phoneNumberLabel?.observe(viewLifecycleOwner, WalletObserver(this, 2))
        walletViewModel?.footerWalletName?.observe(viewLifecycleOwner, WalletObserver(this, 14))
        walletViewModel?.phoneNumber?.observe(viewLifecycleOwner, WalletObserver(this, 21))
        walletViewModel?.verifiedText?.observe(viewLifecycleOwner, WalletObserver(this, 23))
        walletViewModel?.verifiedTextColor?.observe(viewLifecycleOwner, WalletObserver(this, 24))
        walletViewModel?.verifiedTextVisibility?.observe(viewLifecycleOwner, WalletObserver(this, 25))
        walletViewModel?.verifiedImageVisibility?.observe(viewLifecycleOwner, WalletObserver(this, 26))
        walletViewModel?.verifyNumberVisibility?.observe(viewLifecycleOwner, WalletObserver(this, 27))
        walletViewModel?.verifyNumberEnabled?.observe(viewLifecycleOwner, WalletObserver(this, 28))
        walletViewModel?.progressVisibility?.observe(viewLifecycleOwner, WalletObserver(this, 11))
        walletViewModel?.phoneMaxLength?.observe(viewLifecycleOwner, WalletObserver(this, 22))
        walletViewModel?.phoneInputType?.observe(viewLifecycleOwner, WalletObserver(this, 29))
        walletViewModel?.phoneSelection?.observe(viewLifecycleOwner, WalletEventObserver(this, 0))
        walletViewModel?.phoneNumberWithSelection?.observe(viewLifecycleOwner, WalletEventObserver(this, 1))
        walletViewModel?.phoneStrokeColor?.observe(viewLifecycleOwner, WalletEventObserver(this, 2))
        walletViewModel?.walletImage?.observe(viewLifecycleOwner, WalletEventObserver(this, 3))
        walletViewModel?.hintRequested?.observe(viewLifecycleOwner, WalletEventObserver(this, 4))
        walletViewModel?.keyboardHidden?.observe(viewLifecycleOwner, WalletEventObserver(this, 5))
        walletViewModel?.payButtonEnabled?.observe(viewLifecycleOwner, WalletObserver(this, 1))
        walletViewModel?.footerVisibility?.observe(viewLifecycleOwner, WalletObserver(this, 3))
        walletViewModel?.gpayMessageVisibility?.observe(viewLifecycleOwner, WalletObserver(this, 4))
        walletViewModel?.consentText?.observe(viewLifecycleOwner, WalletObserver(this,5))
        walletViewModel?.consentTextColor?.observe(viewLifecycleOwner, WalletObserver(this, 6))
        walletViewModel?.consentVisibility?.observe(viewLifecycleOwner, WalletObserver(this,7))
        walletViewModel?.shakeVerifiedText?.observe(viewLifecycleOwner, WalletObserver(this, 8))
        walletViewModel?.siSummaryTitle?.observe(viewLifecycleOwner, WalletObserver(this, 9))
        walletViewModel?.offerListVisibility?.observe(viewLifecycleOwner, WalletObserver(this, 10))
        walletViewModel?.offerAppliedVisibility?.observe(viewLifecycleOwner, WalletObserver(this, 12))
        offerViewModel?.offerFailure?.observe(viewLifecycleOwner, WalletObserver(this, 13))
        offerViewModel?.changeOfferEvent?.observe(viewLifecycleOwner, WalletObserver(this, 15))
        walletViewModel?.paymentOptionSelected?.observe(viewLifecycleOwner, WalletObserver(this, 16))
        walletViewModel?.offerVisibility?.observe(viewLifecycleOwner, WalletObserver(this, 17))
        walletViewModel?.offerSuccessEvent?.observe(viewLifecycleOwner, WalletObserver(this, 18))
        walletViewModel?.paymentOptionError?.observe(viewLifecycleOwner, WalletObserver(this, 19))
        offerViewModel?.tpvOptionsVisibility?.observe(viewLifecycleOwner, WalletObserver(this, 20))
        // The save switch is shown, already checked, only when quick pay and its bottom sheet are
        // both enabled and the transaction is not SI; otherwise it is hidden and unchecked, so a
        // pay tap passes false for saving.
        if (InternalConfig.isQuickPayEnabled && InternalConfig.isQuickPayBottomSheetEnabled && !Utils.isSiTxn()) {
            switchSaveCardLayout?.visibility = View.VISIBLE
            saveCardCheckBox?.isChecked = true
        } else {
            switchSaveCardLayout?.visibility = View.GONE
            saveCardCheckBox?.isChecked = false
        }
    }

    /**
     * Launches the phone number hint picker.
     */
    fun showHintPicker() {
        // Prevents a second launch: the flag is set after a successful launch and cleared when the
        // result returns. A null view model also skips, since null == false is false.
        if (walletViewModel?.isHintPickerShown == false) {
            // Nothing is launched when the fragment is detached and context is null.
            context?.let {
                val hintRequest =
                    HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build()
                val options = CredentialsOptions.Builder().forceEnableSaveDialog().build()
                val pendingIntent =
                    Credentials.getClient(it, options).getHintPickerIntent(hintRequest)
                try {
                    startIntentSenderForResult(
                        pendingIntent.intentSender,
                        hintRequestCode,
                        null,
                        0,
                        0,
                        0,
                        null
                    )
                    // Set only after the launch succeeds; if sending the intent throws, the flag
                    // stays false so a later request can try again.
                    walletViewModel?.isHintPickerShown = true
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the hint request code is handled; the flag is cleared first so the picker can open
        // again whatever the outcome.
        if (requestCode == hintRequestCode) {
            walletViewModel?.isHintPickerShown = false
            // A picked number arrives as a Credential whose id holds the phone number; a missing
            // credential or an empty id is ignored.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val credential =
                    data.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")
                if (credential != null && credential.id.isNotEmpty()) {
                    walletViewModel?.onPhoneNumberHintSelected(credential.id)
                }
            } else {
                // Runs when the picker was cancelled or returned no data: the pending hint is
                // dropped and hintRequested reset to false. An OK result without a usable
                // credential takes neither branch and leaves these values untouched.
                walletViewModel?.apply {
                    isHintPending = false
                    hintRequested.value = false
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Moves focus to the phone number layout, then verifies the typed text only when the
            // device is online; offline, the no-internet snack bar is shown instead.
            R.id.tvVerifyNumber ->{
                phoneNumberLayout?.requestFocus()
                if (ViewUtils.isInternetAvailable(requireContext())) {
                    ViewUtils.dismissSnackBar()
                    walletViewModel?.verifyPhoneNumber(phoneEditText?.text.toString())
                } else {
                    showNoInternetSnackBarInternal()
                }
            }

            // Connectivity is checked before paying, and an earlier snack bar is dismissed before
            // going on.
            R.id.btnPay -> {
                if (ViewUtils.isInternetAvailable(requireContext())) {
                    ViewUtils.dismissSnackBar()
                    walletViewModel?.run {
                        // The make-payment analytics event is logged only when the view model has
                        // a payment option and the activity is still alive. The screen label is
                        // the payment type plus "L3 ", e.g. a type printing as WALLET gives
                        // "WALLETL3 ", the same string passed to setCurrentScreen.
                        paymentOption?.let {
                            if (activity != null && !requireActivity().isFinishing) {
                                AnalyticsUtils.logMakePaymentEvent(
                                    requireActivity().applicationContext,
                                    it,
                                    it.paymentType.toString() + "L3 ",
                                    "New VPA"
                                )
                            }
                        }
                    }
                      // The phone text and the save switch state go to makePayment; the switch
                      // reads false whenever observeViewModels hid the save row.
                      walletViewModel?.makePayment(phoneEditText?.text.toString(), saveCardCheckBox?.isChecked == true)
                    // The tapped button is disabled at once so a second tap cannot start another
                    // payment; only updatePayButtonState enables it again.
                    view.isEnabled = false
                } else {
                    showNoInternetSnackBarInternal()
                }
            }
            R.id.tvRemoveOfferButton ->{
                // Rapid repeat taps are ignored. Remove drops the offer however it was picked; the
                // wallet's bar and header follow offerVisibility.
                if(MultipleClickHandler.isSafeOnClickListener()) {
                    InternalConfig.userSelectedOfferInfo = null
                    offerViewModel?.showChangeOfferView(false)
                    walletViewModel?.offerVisibility?.value = false
                    walletViewModel?.offerAppliedVisibility?.value = false
                }
            }

            // Asks the shared offer view model to show offer details; updateOfferViews makes this
            // link visible only for SKU offers.
            R.id.tvOfferDetails->{
                offerViewModel?.showOfferDetails(true)
            }

        }
    }

    /**
     * Inflates the layout, binds every view field, wires click, focus and text listeners, colours
     * the pay button, then builds both view models and registers observers. The order matters:
     * views must be bound before observeViewModels sets the save row, and the view models must
     * exist before their values are observed.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_wallet, container, false)
        walletNameView = rootView.findViewById(R.id.tvWalletName)
        phoneNumberLabel = rootView.findViewById(R.id.tvPhoneNumberLabel)
        verifyNumberView = rootView.findViewById(R.id.tvVerifyNumber)
        verifiedTextView = rootView.findViewById(R.id.tvVerifiedText)
        offerAppliedView = rootView.findViewById(R.id.tvOfferAppliedView)
        footerWalletNameView = rootView.findViewById(R.id.tvFooterWalletName)
        payButton = rootView.findViewById(R.id.btnPay)
        walletFooterLayout = rootView.findViewById(R.id.llWalletFooter)
        walletImageView = rootView.findViewById(R.id.ivWallet)
        val switchSaveWallet = rootView.findViewById<SwitchCompat>(R.id.switchSaveWallet)
        verifyProgressBar = rootView.findViewById(R.id.pbVerify)
        verifiedImageView = rootView.findViewById(R.id.ivVerified)
        phoneNumberLayout = rootView.findViewById(R.id.rlPhoneNumber)
        phoneEditText = rootView.findViewById(R.id.etPhone)
        siSummaryTitleView = rootView.findViewById(R.id.tv_si_summary_title)
        siSummaryTitleLayout = rootView.findViewById(R.id.tv_si_summary_title_layout)
        offerTitleView = rootView.findViewById(R.id.tvOfferTitle)
        offerDetailsView = rootView.findViewById(R.id.tvOfferDetails)
        removeOfferButtonView = rootView.findViewById(R.id.tvRemoveOfferButton)
        changeOfferLayout = rootView.findViewById(R.id.changeOfferOption)
        offerDiscView = rootView.findViewById(R.id.tvOfferDisc)
        switchSaveCardLayout = rootView.findViewById(R.id.rlSwitchSaveCard)
        saveCardCheckBox = rootView.findViewById(R.id.switchSaveCard)
        removeOfferButtonView?.setOnClickListener(this)
        offerDetailsView?.setOnClickListener(this)
        // The fragment itself listens to the phone field's focus and forwards it to the view model
        // in onFocusChange.
        phoneEditText?.onFocusChangeListener = this
        verifyNumberView?.setOnClickListener(this)
        payButton?.setOnClickListener(this)
        gpayMessageLayout = rootView.findViewById(R.id.rlGpayMessage)
        tpvAccountOptionsLayout = rootView.findViewById(R.id.tpvAccountOptions)
        tpvInfoView = rootView.findViewById(R.id.tvTpvInfo)
        recommendedOptionLayout = rootView.findViewById(R.id.recommendedOption)
        recommendedOptionsView = recommendedOptionLayout?.findViewById(R.id.rvrecommendedoptions)
        // The pay button's background and text colours come from the configuration held by
        // SdkUiInitializer.apiLayer.
        ViewUtils.updateBackgroundColor(requireContext(), payButton, SdkUiInitializer.apiLayer?.config?.primaryColor,
            R.color.one_payu_colorPrimary)
        ViewUtils.updateButtonTextColor(payButton, SdkUiInitializer.apiLayer?.config?.baseTextColor)
        // Each edit of the phone number goes to a PhoneTextWatcher built with this fragment.
        phoneEditText?.addTextChangedListener(
            PhoneTextWatcher(
                this
            )
        )
        consentTextView = rootView.findViewById(R.id.tv_consent_text)

        // Throws when the fragment has no activity, since the offer view model can only be shared
        // at activity scope.
        offerViewModel = (activity?.let { ViewModelProvider(it).get(ActivityViewModel::class.java) })
            ?: throw Exception("Invalid Activity")
        // When a selected offer carries a discounted amount, the amount data is refreshed with it
        // and showOffer set; otherwise only this option's additional charge and GST percentage are
        // sent.
        if (InternalConfig.selectedOfferInfo?.totalDiscountedAmount != null) {
            offerViewModel?.updateData(
                InternalConfig.selectedOfferInfo?.totalDiscountedAmount,
                paymentModel?.paymentOption?.additionalCharge,
                gstValuePercentage = paymentModel?.paymentOption?.gstPercentageValue,
                showOffer = true
            )
        } else {
            offerViewModel?.updateData(
                additionalCharge = paymentModel?.paymentOption?.additionalCharge,
                gstValuePercentage = paymentModel?.paymentOption?.gstPercentageValue
            )
        }
        // The factory receives the payment model under the "paymentModel" key; without a payment
        // model the map stays empty.
        val params: MutableMap<String, Any> = HashMap()
        paymentModel?.let { params["paymentModel"] = it }
        // The wallet view model is built only while the activity is alive; otherwise it stays null
        // and the calls below do nothing.
        if (!requireActivity().isFinishing && !requireActivity().isDestroyed) {
            val factory = requireActivity().application.let {
                ViewModelFactory(it, params)
            }
            walletViewModel = ViewModelProvider(this, factory).get(
                WalletViewModel::class.java
            )
        }
        // Labels the current screen with the same payment type plus "L3 " string used by the pay
        // analytics event.
        offerViewModel?.setCurrentScreen(paymentModel?.paymentOption?.paymentType.toString() + "L3 ")
        // The phone field starts focused, and the view model is told so directly.
        phoneEditText?.requestFocus()
        walletViewModel?.onPhoneFocusChanged(true)
        observeViewModels()
        // The offer list starts over all offer keys and hidden; showOfferList swaps in the
        // filtered keys when it is made visible. A tap on a key goes to onOfferKeySelected.
        walletViewModel?.let {  walletViewModel ->
            offerKeys = walletViewModel.offerKeys
            listView = rootView.findViewById(R.id.list)
            listView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            listView?.adapter = HorizontalAdapter(offerKeys) { key: String ->
                walletViewModel.onOfferKeySelected(key)
            }
            listView?.visibility = View.GONE
        }

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, paymentModel stays null, and the additional charge and GST percentage
        // sent to the offer view model are null.
        arguments?.let {
            paymentModel = it.getParcelable("paymentModel")
        }
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (view?.id) {
            // Forwards the phone field's focus state unchanged to the view model; focus changes of
            // other views are ignored.
            R.id.etPhone -> if (hasFocus) walletViewModel?.onPhoneFocusChanged(true) else walletViewModel?.onPhoneFocusChanged(false)
        }
    }

    /**
     * Registers the network receiver with the application context, then shows the no-internet
     * snack bar on the activity; the fragment must be attached, as requireContext and
     * requireActivity throw otherwise.
     */
    fun showNoInternetSnackBarInternal() {
        NetworkManager.registerReceiver(requireContext().applicationContext)
        ViewUtils.showSnackBar(
            requireContext().resources.getString(R.string.payu_no_internet_connection),
            R.drawable.payu_no_internet,
            requireActivity()
        )
    }

    /**
     * Callbacks for the observed view model data.
     */
    companion object {
        /**
         * Enabling only re-enables the button; disabling also hides the offer-applied label, which
         * only updateOfferAppliedVisibility shows again.
         */
        fun updatePayButtonState(fragment: WalletFragment, update: Boolean) {
            if (update) {
                ViewUtils.enableView(fragment.payButton)
            } else {
                ViewUtils.disableView(fragment.payButton)
                fragment.offerAppliedView?.visibility = View.GONE
            }
        }

        /**
         * Recomputes the header amount, then fills the offer bar from
         * InternalConfig.selectedOfferInfo. A null show is treated like false.
         */
        fun updateOfferViews(fragment: WalletFragment, show: Boolean?) {
            // The header shows the amount the shown offer leaves (without one, the amount), with the option's charge.
            val option = fragment.paymentModel?.paymentOption
            // takeIf passes the discounted amount only when show is true; a missing charge or GST
            // percentage becomes 0.0.
            fragment.offerViewModel?.calculateAmount(InternalConfig.selectedOfferInfo?.totalDiscountedAmount?.takeIf { show == true },
                option?.additionalCharge ?: 0.0, null, option?.gstPercentageValue ?: 0.0, false, true)
            if (show == true) {
                fragment.changeOfferLayout?.visibility = View.VISIBLE
                // Counts distinct non-null offerKey values across the offer map, so entries
                // sharing a key count once: {A: k1, B: k1, C: k2} gives 2, which shows the count
                // title and hides the description.
                val skus = HashSet<String>()
                InternalConfig.selectedOfferInfo?.offerMap?.values?.forEach {
                    skus.add(it.offerKey ?: return@forEach)
                }
                val skuCount = skus.size
                if (skuCount > 1) {
                    fragment.offerTitleView?.text = fragment.requireContext().getString(R.string.payu_offer_applied_text,skuCount.toString())
                    fragment.offerDiscView?.visibility = View.GONE
                } else if (skuCount == 1) {
                    val offerKey = InternalConfig.selectedOfferInfo?.offerMap?.keys?.first()
                    fragment.offerTitleView?.text =
                        InternalConfig.selectedOfferInfo?.offerMap?.get(offerKey)?.title
                    fragment.offerDiscView?.visibility = View.VISIBLE
                    fragment.offerDiscView?.text =
                        InternalConfig.selectedOfferInfo?.offerMap?.get(offerKey)?.description
                } else {
                    // No keys, or no offer map at all, hides the whole bar even though show was
                    // true.
                    fragment.changeOfferLayout?.visibility = View.GONE
                }


                // The details link is offered only for SKU offers.
                if (InternalConfig.selectedOfferInfo?.isSkuOffer == true) {
                    fragment.offerDetailsView?.visibility = View.VISIBLE
                } else {
                    fragment.offerDetailsView?.visibility = View.GONE
                }
                // A manually chosen offer that is not yet validated is validated here once a
                // payment option is selected, using the current phone text; auto-applied or
                // already validated offers skip this.
                if (InternalConfig.selectedOfferInfo?.isAutoApply == false && InternalConfig.selectedOfferInfo?.isValidated == false && InternalConfig.isPaymentOptionSelected){
                    fragment.offerViewModel?.onPaymentOptionSelected(fragment.walletViewModel?.paymentOption)
                    fragment.walletViewModel?.validateOffer(fragment.phoneEditText?.text.toString())
                }
            } else {
                fragment.changeOfferLayout?.visibility = View.GONE
            }

        }

        /**
         * A String colour selects the configured primary colour, with the SDK primary colour
         * resource also passed; any other value is cast to Int, so it must be a non-null Int or
         * the cast throws.
         */
        fun updateStrokeColor(fragment: WalletFragment, color: Any?) {
            if (color is String){
                ViewUtils.updateStrokeColor(
                    fragment.requireActivity(),
                    fragment.phoneNumberLayout,
                    SdkUiInitializer.apiLayer?.config?.primaryColor,
                    R.color.one_payu_colorPrimary
                )
            }else{
                ViewUtils.updateStrokeColor(
                    fragment.requireContext(),
                    fragment.phoneNumberLayout, color as Int
                )
            }
        }


        /**
         * The progress bar is tinted only when a non-empty primary colour is configured; otherwise
         * it keeps its layout colour.
         */
        fun updateProgressBar(fragment: WalletFragment, updateProgress: Boolean) {
            if (updateProgress) {
                fragment.verifyProgressBar?.visibility = View.VISIBLE
                if (!SdkUiInitializer.apiLayer
                        ?.config
                        ?.primaryColor
                        .isNullOrEmpty()
                ) {
                    ViewUtils.changeProgressBarColor(
                        fragment.verifyProgressBar,
                        SdkUiInitializer.apiLayer?.config?.primaryColor
                    )
                }
            } else {
                fragment.verifyProgressBar?.visibility = View.GONE
            }
        }

        fun setWalletNameText(fragment: WalletFragment, walletName: String?) {
            fragment.walletNameView?.text = walletName
        }

        fun setFooterWalletNameText(fragment: WalletFragment, walletName: String?) {
            fragment.footerWalletNameView?.text = walletName
        }



        fun setVerifyVisibility(fragment: WalletFragment, visibility: Boolean) {
            fragment.verifyNumberView?.visibility = if (visibility) View.VISIBLE else View.GONE
        }

        fun setPhoneLabelText(fragment: WalletFragment, labelText: String?) {
            fragment.phoneNumberLabel?.text = labelText
        }

        fun setVerifiedTextVisibility(fragment: WalletFragment, visibility: Boolean) {
            fragment.verifiedTextView?.visibility = if (visibility) View.VISIBLE else View.GONE
        }

        /**
         * Hiding uses the phone field's window token; showing goes through the activity.
         */
        fun toggleSoftKeyboard(fragment: WalletFragment, hide: Boolean) {
            if (hide) {
                ViewUtils.hideSoftKeyboardFromToken(fragment.requireActivity(), fragment.phoneEditText)
            } else {
                ViewUtils.showSoftKeyboard(fragment.requireActivity())
            }
        }

        /**
         * Negative positions leave the cursor where it is.
         */
        fun setPhoneCursor(fragment: WalletFragment, position: Int) {
            if (position >= 0) {
                fragment.phoneEditText?.setSelection(position)
            }
        }

        /**
         * textId is a colour resource id resolved through the fragment's context, so the fragment
         * must be attached.
         */
        fun setVerifiedTextColor(fragment: WalletFragment, textId: Int) {
            fragment.verifiedTextView?.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    textId
                )
            )
        }

        /**
         * Sets the text and places the cursor after its last character, e.g. "98765" puts the
         * cursor at 5.
         */
        fun setPhoneTextAndCursor(fragment: WalletFragment, phoneText: String) {
            fragment.phoneEditText?.setText(phoneText)
            fragment.phoneEditText?.setSelection(phoneText.length)
        }

        fun setConsentTextColor(fragment: WalletFragment, textId: Int) {
            fragment.consentTextView?.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    textId
                )
            )
        }

        /**
         * When enabled, the link is clickable and takes the configured primary colour; when
         * disabled, it is not clickable and takes the fixed payu_color_8f9dbd resource.
         */
        fun updateVerifyNumberState(fragment: WalletFragment, isEnabled: Boolean) {
            if (isEnabled) {
                fragment.verifyNumberView?.isEnabled = true
                ViewUtils.updateTextColor(
                    fragment.requireContext(),
                    fragment.verifyNumberView,
                    SdkUiInitializer.apiLayer?.config?.primaryColor,
                    R.color.one_payu_colorPrimary
                )
            } else {
                fragment.verifyNumberView?.isEnabled = false
                fragment.verifyNumberView?.setTextColor(
                    ContextCompat.getColor(
                        fragment.requireContext(),
                        R.color.payu_color_8f9dbd
                    )
                )
            }
        }

        fun setPhoneText(fragment: WalletFragment, text: String?) {
            fragment.phoneEditText?.setText(text)
        }

        /**
         * Shows the SI title only for non-empty text; a null or empty title leaves the layout as
         * it was rather than hiding it.
         */
        fun setSiSummaryTitle(fragment: WalletFragment, title: String?) {
            if (!title.isNullOrEmpty()) {
                fragment.siSummaryTitleLayout?.visibility = View.VISIBLE
                fragment.siSummaryTitleView?.text = title
            }
        }

        /**
         * Both this and setConsentText change the consent visibility, so whichever value is
         * observed last decides it.
         */
        fun setConsentVisibility(fragment: WalletFragment, visibility: Boolean) {
            fragment.consentTextView?.visibility = if (visibility) View.VISIBLE else View.GONE
        }

        fun setVerifiedText(fragment: WalletFragment, verifiedText: String?) {
            fragment.verifiedTextView?.text = verifiedText
        }

        fun setFooterVisibility(fragment: WalletFragment, visibility: Boolean) {
            fragment.walletFooterLayout?.visibility = if (visibility) View.VISIBLE else View.GONE
        }

        fun setVerifiedImageVisibility(fragment: WalletFragment, visibility: Boolean) {
            fragment.verifiedImageView?.visibility = if (visibility) View.VISIBLE else View.GONE
        }

        fun setPhoneInputType(fragment: WalletFragment, inputType: Int) {
            fragment.phoneEditText?.inputType = inputType
        }

        /**
         * Replaces all input filters with a single length filter, e.g. 10 stops input after ten
         * characters; any filters set earlier are dropped.
         */
        fun setPhoneMaxLength(fragment: WalletFragment, maxLength: Int) {
            fragment.phoneEditText?.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(
                    maxLength
                )
            )
        }


        fun setGpayMessageVisibility(fragment: WalletFragment, isGpay: Boolean) {
            fragment.gpayMessageLayout?.visibility = if (isGpay) View.VISIBLE else View.GONE
        }

        /**
         * Null or empty consent text hides the view; any other text shows it.
         */
        fun setConsentText(fragment: WalletFragment, consentText: String?) {
            if (!consentText.isNullOrEmpty()) {
                fragment.consentTextView?.visibility = View.VISIBLE
                fragment.consentTextView?.text = consentText
            } else {
                fragment.consentTextView?.visibility = View.GONE
            }
        }

        fun setWalletImage(fragment: WalletFragment, imageDetails: ImageDetails?) {
            ImageViewUtils.setImage(fragment.walletImageView, imageDetails)
        }
        /**
         * The snack bar is shown only while the activity is neither destroyed nor finishing; a
         * detached fragment, with a null activity, shows nothing.
         */
        fun showPaymentOptionError(fragment: WalletFragment, eventHandled: Boolean?) {
            if (fragment.activity?.isDestroyed == false && fragment.activity?.isFinishing == false) {
                ViewUtils.showSnackBar(
                    fragment.getString(R.string.payu_payment_option_error_message),
                    R.drawable.payu_emi,
                    fragment.activity
                )
            }
        }

        /**
         * The dialog opens only when getContentIfNotHandled yields true; null or false shows
         * nothing.
         */
        fun showOfferDialogOnEvent(fragment: WalletFragment, event: Event<*>) {
            if (event.getContentIfNotHandled() == true) {
                OfferSuccessDialog(fragment.requireContext()).showOfferDialog()
            }
        }

        /**
         * Only true plays the shake; false does nothing.
         */
        fun shakeVerifiedText(fragment: WalletFragment, shouldPlay: Boolean) {
            if (shouldPlay) {
                ViewUtils.shakeAnimationInView(fragment.verifiedTextView)
            }
        }
        /**
         * The failure reason is read before selectedOfferInfo is cleared, since clearing first
         * would lose it; without a reason, a generic not-applicable message is shown. Nothing
         * happens when the event yields null.
         */
        fun showOfferError(fragment: WalletFragment, result: Pair<Event<*>, *>) {
            result.first.getContentIfNotHandled()?.let {
                val failureReason = InternalConfig.selectedOfferInfo?.failureReason
                InternalConfig.selectedOfferInfo = null
                ViewUtils.showSnackBar(
                    failureReason
                        ?: fragment.requireContext().getString(R.string.payu_offer_not_applicable_on_this),
                    R.drawable.verification,
                    fragment.requireActivity(),
                    R.color.payu_color_FCE9E9
                )
            }
        }

        /**
         * A null event content is passed to showChangeOfferView as false.
         */
        fun showChangeOffer(fragment: WalletFragment, event: Event<Boolean>){
            fragment.offerViewModel?.showChangeOfferView(
                event.getContentIfNotHandled() ?: false,
                false
            )
        }

        /**
         * Sets the global flag that updateOfferViews and updateOfferAppliedVisibility read, then
         * reports the option to the offer view model and validates the offer against the current
         * phone text. False leaves the flag as it was.
         */
        fun markPaymentOptionSelected(fragment: WalletFragment, isSelected: Boolean) {
            if (isSelected) {
                InternalConfig.isPaymentOptionSelected = true
                fragment.offerViewModel?.onPaymentOptionSelected(fragment.walletViewModel?.paymentOption)
                fragment.walletViewModel?.validateOffer(fragment.phoneEditText?.text.toString())
            }
        }

        /**
         * Only true opens the picker, and showHintPicker itself refuses while one is already
         * shown.
         */
        fun requestPhoneHint(fragment: WalletFragment, shouldRequest: Boolean) {
            if (shouldRequest) {
                fragment.showHintPicker()
            }
        }

        /**
         * The label is shown only when all of these hold: updateText is true, an offer is
         * selected, it is valid or auto-applied, and a payment option has been selected; every
         * other case hides it.
         */
        fun updateOfferAppliedVisibility(fragment: WalletFragment, updateText: Boolean) {
            if (updateText) {
                val bankCode =
                        Utils.getValueFromPaymentOption("bankCode", fragment.paymentModel?.paymentOption?.otherParams as? HashMap<*, *>).toString()
                if (Utils.isOfferSelected() && ((InternalConfig.selectedOfferInfo?.isValid == true)
                                || InternalConfig.selectedOfferInfo?.isAutoApply == true)
                ) {
                    if (InternalConfig.isPaymentOptionSelected) {
                        fragment.offerAppliedView?.visibility = View.VISIBLE
                    } else {
                        fragment.offerAppliedView?.visibility = View.GONE
                    }
                } else {
                    fragment.offerAppliedView?.visibility = View.GONE
                }
            } else {
                fragment.offerAppliedView?.visibility = View.GONE
            }
        }
        /**
         * Showing builds a new adapter over filteredOfferKeys each time; the !! requires the
         * wallet view model to exist, so this must not run while it is null. Hiding keeps the
         * current adapter.
         */
        fun showOfferList(fragment: WalletFragment, visibility: Boolean) {
            if(visibility) {
                fragment.listView?.adapter = HorizontalAdapter(fragment.walletViewModel!!.filteredOfferKeys){ key: String ->
                    fragment.walletViewModel?.onOfferKeySelected(key)
                }
                fragment.listView?.visibility = View.VISIBLE
            }else{
                fragment.listView?.visibility = View.GONE
            }
        }
        /**
         * Only true acts: it shows the TPV layout and fills a horizontal list from the offer view
         * model's tiles, or from an empty list when there are none; false leaves the layout as it
         * is.
         */
        fun showTpvOptions(fragment: WalletFragment, value: Boolean) {
            if (value) {
                val tpvAccounts = fragment.offerViewModel?.getTpvTiles() ?: ArrayList()
                fragment.tpvAccountOptionsLayout?.visibility = View.VISIBLE
                fragment.tpvInfoView?.text = fragment.requireContext().getString(R.string.payu_tpv_info_summary)
                fragment.recommendedOptionsView?.layoutManager = LinearLayoutManager(fragment.context,LinearLayoutManager.HORIZONTAL,false)
                val recommendedAdapter = HorizontalTilesAdapter(tpvAccounts)
                fragment.recommendedOptionsView?.adapter = recommendedAdapter
            }
        }
    }
}
