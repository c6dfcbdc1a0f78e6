/*
 * Drives an EMI card-payment screen: it inflates one of several form layouts chosen by the payment
 * state passed in the arguments, hands each field group to a handler object, and reacts to
 * LiveData from a per-fragment CardViewModel and an activity-wide ActivityViewModel. onCreate
 * reads the tenure list and payment state from the arguments. onCreateView then creates both view
 * models, inflates and binds the views, and registers all observers, in that order. Tenure choice
 * and the save-card nudge appear in a RoundedCornerBottomSheet whose inflated view comes back
 * through getInflatedView. The tenure list in emiList can be narrowed when an offer is selected
 * and restored from originalEmiList when it no longer applies.
 */
package com.payu.ui.view.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.EMIOption
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.EmiTenuresAdapter
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.utils.ImageViewUtils
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.customViews.OfferSuccessDialog
import com.payu.ui.view.fragments.handlers.OfferStripHandler
import com.payu.ui.view.fragments.handlers.CardNumberHandler
import com.payu.ui.view.fragments.handlers.EmiSummaryHandler
import com.payu.ui.view.fragments.handlers.ExpiryCvvHandler
import com.payu.ui.view.fragments.handlers.InstallmentHandler
import com.payu.ui.view.fragments.handlers.MobileNumberHandler
import com.payu.ui.view.fragments.handlers.PanHandler
import com.payu.ui.viewmodel.ActivityViewModel
import com.payu.ui.viewmodel.CardViewModel
import com.payu.ui.viewmodel.ViewModelFactory

/**
 * EMI tenure fragment. Inflates the layout matching the paymentState passed in the arguments
 * and delegates field binding to handlers.
 */
class EmiTenureFragment : Fragment(), View.OnClickListener, OfferStripHandler.Callback,
    RoundedCornerBottomSheet.OnBottomSheetListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Created in onCreateView with a factory that receives emiList and paymentState, so it is null
     * before then and every use goes through a safe call.
     */
    private var viewModel: CardViewModel? = null
    /**
     * Activity-scoped view model, so its offer state (manageOffers, change-offer and offer-details
     * views) is the same instance other fragments of the activity see.
     */
    private var sharedViewModel: ActivityViewModel? = null
    /**
     * Holds only the sheet shown most recently; each showBottomSheet emission replaces it, so
     * dismiss calls reach only that latest sheet.
     */
    private var bottomSheet: RoundedCornerBottomSheet? = null
    /**
     * Tenure options shown in the sheet. The arguments replace it in onCreate, and it becomes null
     * there if the "emiList" key is missing. Each loadEmiList emission replaces it again, and an
     * applied offer may narrow it.
     */
    private var emiList: ArrayList<PaymentOption>? = ArrayList()
    private var emiTenuresAdapter: EmiTenuresAdapter? = null
    private var paymentState: PaymentState? = null
    private var emiSummaryLayout: ConstraintLayout? = null
    private var emiSummaryProcessingFeeLayout: ConstraintLayout? = null
    private var emiSummaryTitleText: TextView? = null
    private var emiSummaryProcessingFeeTitle: TextView? = null
    private var transparentView: View? = null
    private var scrollView: NestedScrollView? = null
    private var addCardLayout: ConstraintLayout? = null
    private var summaryTitleLayout: ConstraintLayout? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var payButton: Button? = null
    private var summaryTitleText: TextView? = null
    /**
     * Mirror of the view model's selected EMI option, read when charges are recomputed.
     */
    private var selectedEmiOption: EMIOption? = null
    private var footerEmiNameText: TextView? = null
    /**
     * Unfiltered snapshot used to undo offer filtering. loadEmiList sets it to null so that the
     * next filtering pass captures the freshly loaded list.
     */
    private var originalEmiList: ArrayList<PaymentOption>? = ArrayList()
    private var emiIconView: ImageView? = null
    private var saveCardLayout: RelativeLayout? = null
    var savedCardNudgeIcon: ImageView? = null
    private var saveCardNudgePayButton: Button? = null
    private var continueWithoutSavingText: TextView? = null
    /**
     * Set from enableBackButton; decides whether the save-card nudge shows a Back button or a
     * save-and-pay button, so it must be set before that sheet is inflated.
     */
    private var isBackButtonMode: Boolean = false

    /**
     * The summary and offer-strip handlers are built in onCreate for every state. The field
     * handlers below are built only for the payment states that need them and stay null otherwise,
     * so their observer registration is skipped.
     */
    private var emiSummaryHandler: EmiSummaryHandler? = null
    private var offerStripHandler: OfferStripHandler? = null
    private var cardNumberHandler: CardNumberHandler? = null
    private var panHandler: PanHandler? = null
    private var expiryCvvHandler: ExpiryCvvHandler? = null
    private var installmentHandler: InstallmentHandler? = null
    private var mobileNumberHandler: MobileNumberHandler? = null
    /**
     * Read on the pay click to copy its state into the selected payment option.
     */
    private var saveCardSwitch: CheckBox? = null

    companion object

    /**
     * Observes ViewModel state changes to update the UI.
     */
    private fun observeViewModel() {
        viewModel?.isCardValid?.observe(viewLifecycleOwner) {}
        // The pay button follows the view model's enable flag on every emission.
        viewModel?.enablePayButton?.observe(viewLifecycleOwner) {
            if (it)
                ViewUtils.enableView(payButton)
            else
                ViewUtils.disableView(payButton)
        }
        // An empty or null title leaves the layout as it is; nothing here hides it again.
        viewModel?.summaryTitle?.observe(viewLifecycleOwner) { title ->
            if (!title.isNullOrEmpty()) {
                summaryTitleLayout?.visibility = View.VISIBLE
                summaryTitleText?.text = title
            }
        }
        viewModel?.footerEmiName?.observe(viewLifecycleOwner) {
            footerEmiNameText?.text = it
        }
        viewModel?.emiIcon?.observe(viewLifecycleOwner) {
            ImageViewUtils.setImage(emiIconView, it)
        }
        // Each element is cast to EMIOption, so the list must hold only that type or the cast
        // throws. A null list leaves emiList empty. Clearing originalEmiList makes the next offer
        // filter snapshot this new list.
        viewModel?.loadEmiList?.observe(viewLifecycleOwner) { list ->
            emiList = ArrayList()
            originalEmiList = null
            list?.forEach { option ->
                emiList?.add((option as EMIOption).clone())
            }
        }
        // The emitted value is the layout resource to inflate in the sheet. Nothing is shown while
        // the activity is finishing or destroyed, which keeps a dialog from being added to an
        // activity that is going away.
        viewModel?.showBottomSheet?.observe(viewLifecycleOwner) { layout ->
            if (!requireActivity().isFinishing && !requireActivity().isDestroyed) {
                bottomSheet = RoundedCornerBottomSheet.newInstance(layout)
                bottomSheet?.show(
                    requireActivity().supportFragmentManager,
                    bottomSheet?.tag
                )
                // The fragment registers as listener so that getInflatedView and
                // handleBottomSheetClose are called back here.
                bottomSheet?.setListener(this@EmiTenureFragment)
            }
        }
        viewModel?.dismissBottomSheet?.observe(viewLifecycleOwner) {
            if (it) {
                bottomSheet?.dismiss()
            }
        }
        viewModel?.dismissBottomSheet?.observe(viewLifecycleOwner) {
            if (it) {
                bottomSheet?.dismiss()
            }
        }
        // Both this flag and the event below drive the same global progress dialog.
        viewModel?.showProgress?.observe(viewLifecycleOwner) {
            if (it) {
                ViewUtils.showProgressDialog(context)
            } else {
                ViewUtils.hideProgressDialog()
            }
        }
        // An event whose content was already handled returns null here, which takes the else
        // branch and hides the dialog.
        viewModel?.showProgressEvent?.observe(viewLifecycleOwner) {
            if (it.getContentIfNotHandled() == true) {
                ViewUtils.showProgressDialog(context)
            } else {
                ViewUtils.hideProgressDialog()
            }
        }
        // A true value fetches offers for the "EMI" payment type; false does nothing.
        viewModel?.fetchEmiOffers?.observe(viewLifecycleOwner) {
            if (it) {
                viewModel?.fetchOffers("EMI")
            }
        }
        // A null title hides the whole summary block rather than showing an empty one.
        viewModel?.emiSummaryTitle?.observe(viewLifecycleOwner) { title ->
            if (title != null) {
                emiSummaryLayout?.visibility = View.VISIBLE
                emiSummaryTitleText?.text = title
            } else {
                emiSummaryLayout?.visibility = View.GONE
            }
        }
        sharedViewModel?.manageOffers?.observe(viewLifecycleOwner) { canCheck ->
            // Filters the tenures only when no offer is selected or the selected one is validated
            if (canCheck && (!InternalConfig.isPaymentOptionSelected
                        || InternalConfig.selectedOfferInfo?.isValidated == true)
            ) {
                // Keeps the unfiltered list, the first one since the tenures loaded, so that a later
                // false value from manageOffers can restore every tenure once the offer no longer
                // applies.
                if (originalEmiList.isNullOrEmpty()) originalEmiList = emiList
                // An empty or null filter result keeps the current list and hides the change-offer
                // view. Example: 6 tenures with an offer valid on 3 leaves emiList at 3 while
                // originalEmiList still holds all 6.
                emiList =
                    sharedViewModel?.let { sharedViewModel ->
                        val filteredEmiList =
                            OfferFilterManager.handleEMITenureOnOfferSelection(emiList)
                        if (!filteredEmiList.isNullOrEmpty()) {
                            filteredEmiList
                        } else {
                            sharedViewModel.showChangeOfferView(false)
                            emiList
                        }
                    }
                // Get Selected Offer
                if (emiList != null) {
                    // Only the offer the user picked is requested, and a null offer key is sent as
                    // an empty string.
                    InternalConfig.userSelectedOfferInfo?.let { userSelectedOfferInfo ->
                        viewModel?.fetchOfferDetails(
                            listOf(
                                userSelectedOfferInfo.offerKey
                                    ?: ""
                            )
                        )
                    }
                }

                val validOfferKeys = ArrayList<String>()
                InternalConfig.selectedOfferInfo?.let { selectedOffer ->
                    selectedOffer.offerMap?.let { offerMap ->
                        offerMap.keys.forEach { key ->
                            validOfferKeys.add(key)
                        }
                    }
                }
                // Leaves the observer so the branch below, meant for the non-filtering cases, does
                // not also run.
                return@observe
            }
            // Reached when canCheck is true but a selected offer is not yet validated (details are
            // fetched, no filtering), or when canCheck is false (the list is restored).
            if (canCheck) {
                if (emiList != null) {
                    InternalConfig.userSelectedOfferInfo?.let { userSelectedOfferInfo ->
                        viewModel?.fetchOfferDetails(
                            listOf(
                                userSelectedOfferInfo.offerKey
                                    ?: ""
                            )
                        )
                    }
                }
            } else {
                // Copied into a local so the null-or-empty check and the assignments act on one
                // stable value of the mutable property.
                val originalList = originalEmiList
                if (!originalList.isNullOrEmpty()) {
                    // Both the fragment and the view model get the unfiltered list back; with no
                    // snapshot taken, nothing changes.
                    emiList = originalList
                    viewModel?.paymentOptionList = originalList
                }
            }
        }
        // One-shot event, so a repeated delivery is ignored. Hiding the change-offer view also
        // clears the update-offer dialog flag.
        sharedViewModel?.showChangeOfferEvent?.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { show ->
                sharedViewModel?.showChangeOfferView(show)
                if (!show) {
                    viewModel?.setShouldShowUpdateOfferDialog(false)
                }
            }
        }
        // Same show-or-hide rule as the EMI summary, applied to the processing-fee block.
        viewModel?.processingFeeTitle?.observe(viewLifecycleOwner) { title ->
            if (title != null) {
                emiSummaryProcessingFeeLayout?.visibility = View.VISIBLE
                emiSummaryProcessingFeeTitle?.text = title
            } else {
                emiSummaryProcessingFeeLayout?.visibility = View.GONE
            }
        }
        // Any emission continues to payment; the emitted value is not read.
        viewModel?.offerRefresh?.observe(viewLifecycleOwner) {
            viewModel?.proceedToPay()
        }
        // Any emission closes the offer details view through the shared view model.
        viewModel?.disableOfferLoader?.observe(viewLifecycleOwner) {
            sharedViewModel?.showOfferDetails(false)
        }
        viewModel?.showTenureRevisitSnackBar?.observe(viewLifecycleOwner) {
            ViewUtils.showSnackBar(
                requireContext().resources.getString(R.string.payu_tenure_revisit_message),
                R.drawable.payu_emi,
                requireActivity()
            )
        }
        // Fetches offers for whatever payment type string is emitted.
        viewModel?.offerPaymentType?.observe(viewLifecycleOwner) {
            viewModel?.fetchOffers(it)
        }
        viewModel?.selectedEmiOption?.observe(viewLifecycleOwner) { emiOption ->
            this@EmiTenureFragment.selectedEmiOption = emiOption
        }
        // Missing values default to 0.0. For example, with no selected option the charges sent are
        // 0.0, 0.0 and 0.0 with only the emitted amount. An offer counts as applied when the
        // selected offer has an instant discount or any EMI offer info is set.
        viewModel?.updateEmiCharges?.observe(viewLifecycleOwner) { amount ->
            sharedViewModel?.let { sharedViewModel ->
                val option = selectedEmiOption
                val gstFlatValue = option?.cardBinInfo?.gstFlatValue ?: 0.0
                val gstPercentageValue = option?.gstPercentageValue ?: 0.0
                val additionalCharge = option?.additionalCharge ?: 0.0
                val isOfferApplied = InternalConfig.selectedOfferInfo?.totalInstantDiscount != null
                        || InternalConfig.emiOfferInfo != null
                sharedViewModel.updateCharges(
                    amount,
                    additionalCharge,
                    gstFlatValue,
                    gstPercentageValue,
                    isOfferApplied = isOfferApplied
                )
            }
        }
        // The snackbar appears only when a selected offer exists, falling back to a generic
        // message when it has no failure reason. The update-offer dialog flag is set either way.
        viewModel?.offerFailureEvent?.observe(viewLifecycleOwner) { pair ->
            if (pair.first.getContentIfNotHandled() == true) {
                if (InternalConfig.selectedOfferInfo != null) {
                    ViewUtils.showSnackBar(
                        InternalConfig.selectedOfferInfo?.failureReason
                            ?: requireContext().getString(R.string.payu_offer_not_applicable_on_this),
                        R.drawable.verification,
                        requireActivity(),
                        R.color.payu_color_FCE9E9
                    )
                }
                viewModel?.setShouldShowUpdateOfferDialog(true)
            }
        }
        // True shows the overlay and blocks scrolling. False undoes both and removes the layout
        // listener stored by attachLayoutListener.
        viewModel?.enableTransparentView?.observe(viewLifecycleOwner) {
            if (it) {
                attachLayoutListener()
            } else {
                ViewUtils.removeViewTreeListener(layoutListener, addCardLayout)
                transparentView?.visibility = View.GONE
                scrollView?.setOnTouchListener(null)
            }
        }
        // One-shot: the success dialog opens once per event, and the update-offer dialog flag is
        // then set.
        viewModel?.showSavedCardDialogEvent?.observe(viewLifecycleOwner) { eventValue ->
            if (eventValue.getContentIfNotHandled() == true) {
                OfferSuccessDialog(requireContext()).showOfferDialog()
                viewModel?.setShouldShowUpdateOfferDialog(true)
            }
        }
        // Builds a request from every key in the selected offer's map and the view model's BIN
        // list, with isEmiBinValid fixed to false. The amount is parsed from the payment params,
        // so a missing or non-numeric value such as "1,000" becomes 0.0.
        viewModel?.triggerEmiCalculation?.observe(viewLifecycleOwner) {
            if (it.getContentIfNotHandled() == true) {
                val offerKeys = ArrayList<String>()
                val selectedOfferInfo = InternalConfig.selectedOfferInfo
                selectedOfferInfo?.let { selectedOffer ->
                    selectedOffer.offerMap?.let { offerMap ->
                        offerMap.keys.forEach { key ->
                            offerKeys.add(key)
                        }
                    }
                }

                val binString = viewModel?.getBinList() ?: emptyList()
                val calculateEmiRequest = CalculateEmiRequest(
                    isEmiBinValid = false,
                    binList = binString,
                    offerKeyList = offerKeys,
                    amount = SdkUiInitializer.apiLayer
                        ?.payUPaymentParams?.amount?.toDoubleOrNull() ?: 0.0
                )
                viewModel?.calculateEmi(calculateEmiRequest)
            }
        }
        viewModel?.hideKeyboardRequest?.observe(viewLifecycleOwner) {
            if (it) {
                ViewUtils.hideSoftKeyboard(activity)
            }
        }
        // Shows or hides the save-card switch row. onClick checks this visibility to decide
        // whether to nudge.
        viewModel?.showAddCardIfSupported?.observe(viewLifecycleOwner) {
            if (it) {
                saveCardLayout?.visibility = View.VISIBLE
            } else {
                saveCardLayout?.visibility = View.GONE
            }
        }
        // Only stores the mode; setupSaveCardNudge and onNudgePayNow read it later.
        viewModel?.enableBackButton?.observe(viewLifecycleOwner) { enable ->
            isBackButtonMode = enable
        }
        // Requests built elsewhere in the view model are passed straight back to calculateEmi.
        viewModel?.calculateEmiRequest?.observe(viewLifecycleOwner) {
            viewModel?.calculateEmi(it)
        }
    }

    /**
     * Attaches a layout listener to keep the add card layout visible when keyboard appears.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun attachLayoutListener() {
        // The returned listener is kept so the false branch of enableTransparentView can remove it
        // from addCardLayout.
        layoutListener = ViewUtils.attachViewTreeListener(addCardLayout, transparentView)
        transparentView?.visibility = View.VISIBLE
        // Returning true consumes every touch, so the scroll view cannot scroll while the overlay
        // is visible.
        scrollView?.setOnTouchListener { view, motionEvent -> true }
    }

    /**
     * Initializes EMI tenures recycler view.
     */
    private fun setupEmiTenures(view: View) {
        // Runs for every sheet the fragment inflates. Lookups for ids the current sheet lacks
        // return null, and the safe calls then do nothing. An empty list binds nothing, not even
        // the close icon.
        if (!emiList.isNullOrEmpty()) {
            val emiTenuresRecyclerView: RecyclerView? =
                view.findViewById<RecyclerView?>(R.id.rvEmiTenures)
            val closeIcon: ImageView? = view.findViewById<ImageView?>(R.id.ivCloseIcon)
            closeIcon?.setOnClickListener { bottomSheet?.dismiss() }
            emiTenuresRecyclerView?.let {
                it.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL, false
                )
            }
            // The adapter is built once and refilled through setList on later inflations. A tapped
            // tenure is forwarded to the view model with its tenure and offer keys.
            if (emiTenuresAdapter == null) {
                emiTenuresAdapter =
                    EmiTenuresAdapter(emiList, function = { emiOption, tenureKey, offerKey ->
                        viewModel?.onTenureSelected(emiOption, tenureKey, offerKey)
                    })
            } else {
                emiTenuresAdapter?.setList(emiList)
            }
            emiTenuresRecyclerView?.setAdapter(emiTenuresAdapter)
        }
    }

    /**
     * Also runs for every inflated sheet, looking up the nudge buttons by id. The button colours
     * come from the SDK config, with the primary colour resource as fallback.
     */
    private fun setupSaveCardNudge(view: View) {
        saveCardNudgePayButton =
            view.findViewById<Button>(R.id.btnSaveCardNudgePayNow)
        continueWithoutSavingText = view.findViewById<TextView>(R.id.tvContinueWithoutSaving)
        ViewUtils.updateBackgroundColor(
            requireContext(),
            saveCardNudgePayButton,
            SdkUiInitializer.apiLayer?.config?.primaryColor,
            R.color.one_payu_colorPrimary
        )
        ViewUtils.updateButtonTextColor(
            saveCardNudgePayButton,
            SdkUiInitializer.apiLayer?.config?.baseTextColor
        )

        // Back mode is entered from the nudge icon click, where the sheet is informational and
        // Back only closes it.
        if (isBackButtonMode) {
            // Back button mode: "Back" button, hide the continue without saving text
            saveCardNudgePayButton?.text = getResources().getString(R.string.payu_back)
            continueWithoutSavingText?.visibility = View.GONE

            saveCardNudgePayButton?.setOnClickListener {
                viewModel?.dismissSaveCardNudge()
            }
        } else {
            // "Save card and pay" button
            saveCardNudgePayButton?.text = getResources().getString(R.string.payu_save_card_and_pay)

            saveCardNudgePayButton?.setOnClickListener {
                onNudgePayNow()
            }

            // Closes the nudge and pays without touching shouldSaveCard, so the card-save choice
            // stays as the switch left it.
            continueWithoutSavingText?.setOnClickListener {
                viewModel?.dismissSaveCardNudge()
                viewModel?.proceedToPay()
            }
        }
    }

    /**
     * Marks the card to be saved, unless in back mode, then closes the sheet. It does this by
     * setting dismissBottomSheet, whose observer dismisses the current sheet, before continuing to
     * payment.
     */
    private fun onNudgePayNow() {
        viewModel?.let {
            if (!isBackButtonMode) {
                it.selectedPaymentOption?.shouldSaveCard = true
            }
            it.dismissBottomSheet.value = true
        }
        viewModel?.proceedToPay()
    }

    /**
     * Callback when bottom sheet layout is inflated.
     */
    override fun getInflatedView(view: View?, sheet: RoundedCornerBottomSheet?) {
        // Throws if the sheet passes a null view. Both setups run because the same callback serves
        // the tenure sheet and the nudge sheet.
        setupEmiTenures(view!!)
        setupSaveCardNudge(view)
    }

    /**
     * Callback when bottom sheet should be closed.
     */
    override fun handleBottomSheetClose() {
        // Dismisses only the sheet held in bottomSheet.
        bottomSheet?.dismiss()
    }

    /**
     * Callback when bottom sheet is attached.
     */
    override fun bottomSheetAttach() {
    }

    /**
     * Callback when bottom sheet is detached.
     */
    override fun bottomSheetDetach() {
    }

    /**
     * Opens the offer details.
     */
    override fun onOfferDetailsClicked() {
        sharedViewModel?.showOfferDetails(true)
    }

    /**
     * Removes the applied offer.
     */
    override fun onRemoveOfferClicked() {
        // Same steps as the remove-offer button in onClick, without the repeated-click check.
        sharedViewModel?.showChangeOfferView(false)
        viewModel?.removeOffer()
        viewModel?.setShouldShowUpdateOfferDialog(false)
    }

    /**
     * Handles save card switch state changes.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        (buttonView?.id == R.id.switchSaveCard).takeIf { it }?.let {
            // The chain only continues for the save-card switch; other buttons using this listener
            // are ignored.
            if (!isChecked) {
                ViewUtils.showSnackBar(
                    getResources().getString(R.string.payu_this_card_will_not_be_saved),
                    R.drawable.payu_cards_placeholder,
                    activity
                )
            } else {
                ViewUtils.showSnackBar(
                    getResources().getString(R.string.payu_this_card_will_be_saved),
                    R.drawable.payu_cards_placeholder,
                    activity
                )
            }
            // Keeps the selected payment option's save flag in step with the switch.
            viewModel?.selectedPaymentOption?.shouldSaveCard = isChecked
        }
    }

    /**
     * Handles click events for various UI elements.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Taps passing the repeated-click check hide the keyboard and copy the switch state.
            // When the save-card row is visible and the switch is off, the nudge is shown instead
            // of paying. For example, switch off with row visible gives the nudge; switch on or
            // row hidden goes straight to proceedToPay.
            R.id.btnPay -> {
                if (MultipleClickHandler.isSafeOnClickListener()) {
                    ViewUtils.hideSoftKeyboard(requireActivity())
                    val isSaveCardSelected = saveCardSwitch?.isChecked
                    isSaveCardSelected?.let {
                        viewModel?.selectedPaymentOption?.shouldSaveCard = it
                    }

                    if (saveCardLayout?.visibility == View.VISIBLE &&
                        saveCardSwitch?.isChecked == false
                    ) {
                        viewModel?.showSaveCardNudge()
                        return
                    }

                    viewModel?.proceedToPay()
                }
            }

            R.id.tvRemoveOfferButton -> {
                if (MultipleClickHandler.isSafeOnClickListener()) {
                    sharedViewModel?.showChangeOfferView(false)
                    viewModel?.removeOffer()
                    viewModel?.setShouldShowUpdateOfferDialog(false)
                }
            }

            // Tapping the overlay turns it off, which runs the enableTransparentView false branch,
            // and tells the view model it was tapped.
            R.id.transparentView -> {
                viewModel?.run {
                    enableTransparentView.value = false
                    transparentViewClicked.value = true
                }
            }

            // The order matters: enableBackButton is set before showBottomSheet. LiveData delivers
            // setValue to active observers at once, so isBackButtonMode is already true when the
            // nudge sheet is built and shows Back.
            R.id.ivSavedCardNudge -> {
                viewModel?.run {
                    hideKeyboardRequest.value = true
                    enableBackButton.value = true
                    showBottomSheet.value = R.layout.save_card_nudge_bottomsheet
                }
            }

            R.id.tvOfferDetails -> {
                sharedViewModel?.showOfferDetails(true)
            }
        }
    }

    /**
     * Called when the fragment is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // These two handlers need no view, so they are built here. The arguments supply the tenure
        // list and the payment state, and a state of another type becomes null through the safe
        // cast.
        super.onCreate(savedInstanceState)
        emiSummaryHandler = EmiSummaryHandler(requireActivity())
        offerStripHandler = OfferStripHandler(this)
        arguments?.let {
            emiList = it.getParcelableArrayList("emiList")
            paymentState = it.get("paymentState") as? PaymentState
        }
    }

    /**
     * Inflates and initializes the fragment view, binds all handlers and views.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the activity as owner, giving the instance shared with other fragments; a missing
        // activity throws.
        sharedViewModel = activity?.let { ViewModelProvider(it).get(ActivityViewModel::class.java) }
            ?: throw Exception("Invalid Activity")
        val args = HashMap<String, Any?>()
        args["emiList"] = emiList
        args["paymentState"] = paymentState

        // Scoped to this fragment and built by the factory from the argument map above, so it gets
        // the same tenure list and state.
        viewModel = ViewModelProvider(this, ViewModelFactory(requireActivity().application, args))
            .get(CardViewModel::class.java)
        // Each payment state picks its layout and the handlers for the fields in it. Any other or
        // null state yields no view, yet the observers below are still registered.
        val view: View? = when (paymentState) {
            PaymentState.CardTenureEligibility -> {
                val v = inflater.inflate(
                    R.layout.fragment_card_tenure,
                    container,
                    false
                )
                cardNumberHandler = viewModel?.let { CardNumberHandler(it) }
                cardNumberHandler?.bindViews(v)
                expiryCvvHandler = viewModel?.let { ExpiryCvvHandler(it) }
                expiryCvvHandler?.bindViews(v)
                v
            }

            PaymentState.CardnumMobileTenureEligibility -> {
                val v = inflater.inflate(
                    R.layout.fragment_cardnum_mobile_tenure,
                    container,
                    false
                )
                cardNumberHandler = viewModel?.let { CardNumberHandler(it) }
                cardNumberHandler?.bindViews(v)
                installmentHandler = viewModel?.let { InstallmentHandler(it) }
                installmentHandler?.bindViews(v)
                mobileNumberHandler = viewModel?.let { MobileNumberHandler(it) }
                mobileNumberHandler?.bindViews(v)
                mobileNumberHandler?.observeViewModel(requireContext())
                v
            }

            PaymentState.CardMobileTenureEligibility -> {
                val v =
                    inflater.inflate(
                        R.layout.fragment_card_mobile_tenure,
                        container,
                        false
                    )
                cardNumberHandler = viewModel?.let { CardNumberHandler(it) }
                cardNumberHandler?.bindViews(v)
                mobileNumberHandler = viewModel?.let { MobileNumberHandler(it) }
                mobileNumberHandler?.bindViews(v)
                mobileNumberHandler?.observeViewModel(requireContext())
                installmentHandler = viewModel?.let { InstallmentHandler(it) }
                installmentHandler?.bindViews(v)
                expiryCvvHandler = viewModel?.let { ExpiryCvvHandler(it) }
                expiryCvvHandler?.bindViews(v)
                v
            }

            PaymentState.MobilePanTenureEligibility -> {
                val v = inflater.inflate(
                    R.layout.fragment_mobile_pan_tenure,
                    container,
                    false
                )
                // Bind mobile number handler
                mobileNumberHandler = viewModel?.let { MobileNumberHandler(it) }
                mobileNumberHandler?.bindViews(v)
                mobileNumberHandler?.observeViewModel(requireContext())

                // Bind installment handler
                installmentHandler = viewModel?.let { InstallmentHandler(it) }
                installmentHandler?.bindViews(v)

                // Bind pan card handler
                panHandler = viewModel?.let { PanHandler(it) }
                panHandler!!.bindViews(v)
                v
            }

            PaymentState.CardnumTenureEligibility -> {
                val v = inflater.inflate(
                    R.layout.fragment_cardnum_tenure,
                    container,
                    false
                )
                cardNumberHandler = viewModel?.let { CardNumberHandler(it) }
                cardNumberHandler?.bindViews(v, true)
                v
            }

            else -> null
        }

        // Views shared by all layouts are looked up by id; a layout lacking one leaves that field
        // null, and the safe calls elsewhere skip it.
        if (view != null) {
            offerStripHandler?.bindViews(view)
            emiSummaryHandler?.let {
                it.totalAmountView = view.findViewById<TextView>(R.id.tvTotalAmountDisplay)
                it.tenuresLayout = view.findViewById<ConstraintLayout>(R.id.rlEmiTenuresLayout)
                it.installmentLayout = view.findViewById<ConstraintLayout>(R.id.rlEmiInstallment)
                it.interestView = view.findViewById<TextView>(R.id.tvEmiInterest)
                it.selectInstallmentView = view.findViewById<TextView>(R.id.tvSelectInstallment)
                it.selectEmiInstallmentView =
                    view.findViewById<TextView>(R.id.tvSelectEmiInstallment)
                it.noCostEmiView = view.findViewById<TextView>(R.id.tvNoCostEmi)
                it.cashBackView = view.findViewById<TextView>(R.id.tvEmiCashBackText)
                // The summary handler acts as both click and focus listener for the installment
                // row, and it also receives the view model here.
                it.installmentLayout?.setOnClickListener(it)
                it.viewModel = viewModel
                it.installmentLayout?.onFocusChangeListener = it
            }
            summaryTitleLayout = view.findViewById<ConstraintLayout>(R.id.tv_si_summary_title_layout)
            summaryTitleText = view.findViewById<TextView>(R.id.tv_si_summary_title)
            emiIconView = view.findViewById<ImageView>(R.id.ivEmiIcon)
            footerEmiNameText = view.findViewById<TextView>(R.id.tvFooterEmiName)
            emiSummaryLayout = view.findViewById<ConstraintLayout>(R.id.emiSummary)
            emiSummaryProcessingFeeLayout =
                view.findViewById<ConstraintLayout>(R.id.emiSummaryProcessingFee)
            emiSummaryTitleText = emiSummaryLayout?.findViewById<TextView>(R.id.tv_emi_summary_title)
            emiSummaryProcessingFeeTitle =
                emiSummaryProcessingFeeLayout?.findViewById<TextView>(R.id.tv_emi_summary_title)
            view.findViewById<TextView>(R.id.tvOfferDetails)
            view.findViewById<TextView>(R.id.tvOfferTitle)

            payButton = view.findViewById<Button>(R.id.btnPay)
            transparentView = view.findViewById<View>(R.id.transparentView)
            scrollView = view.findViewById<NestedScrollView>(R.id.scrollViewAddCard)
            addCardLayout = view.findViewById<ConstraintLayout>(R.id.llAddCard)
            saveCardSwitch = view.findViewById<CheckBox>(R.id.switchSaveCard)
            // Pay, overlay, nudge icon and switch events all route back into onClick or
            // onCheckedChanged of this fragment.
            payButton?.setOnClickListener(this@EmiTenureFragment)
            transparentView?.setOnClickListener(this@EmiTenureFragment)
            savedCardNudgeIcon = view.findViewById<ImageView>(R.id.ivSavedCardNudge)
            saveCardLayout = view.findViewById<RelativeLayout>(R.id.rlSwitchSaveCard)
            savedCardNudgeIcon?.setOnClickListener(this@EmiTenureFragment)
            saveCardSwitch?.setOnCheckedChangeListener(this@EmiTenureFragment)
            ViewUtils.updateBackgroundColor(
                requireContext(),
                payButton,
                SdkUiInitializer.apiLayer?.config?.primaryColor,
                R.color.one_payu_colorPrimary
            )
            ViewUtils.updateButtonTextColor(
                payButton,
                SdkUiInitializer.apiLayer?.config?.baseTextColor
            )
        }

        // Registered after the views are bound, because these observers write into the view fields
        // assigned above.
        observeViewModel()

        // Handler observers run after the fragment's own, and only for handlers created for the
        // current payment state.
        expiryCvvHandler?.observeViewModel(requireActivity())
        viewModel?.let {
            cardNumberHandler?.observeViewModel(requireContext())

            emiSummaryHandler?.observeViewModel(it, requireContext())
            sharedViewModel?.let { shared ->
                offerStripHandler?.observeViewModel(requireContext(), shared)
            }
        }

        installmentHandler?.observeViewModel(requireContext())

        panHandler?.observeViewModel(requireContext())

        return view
    }
}
