/*
 * Builds the first checkout screen of payment options: a quick-options list, a row of recommended
 * tiles, a list of other options, and a banner for an applied offer. onCreateView binds the views
 * and then fetches the activity-scoped ActivityViewModel. It must do so before calling
 * observeViewModel, because every observer is attached through viewModel?. and none would be
 * registered while it is null. After that, nearly every visibility or content change is driven by
 * a LiveData emission, while clicks and adapter callbacks write back into the view model or the
 * global InternalConfig flags. Offer validation is split in two: a validate overload stores the
 * caller's listener and asks the view model, and the observers for offerValidated and
 * bsShowOfferNotAvailableSnackBar later answer that stored listener.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.HorizontalTilesAdapter
import com.payu.ui.model.adapters.OtherPaymentOptionsAdapter
import com.payu.ui.model.adapters.QuickOptionsAdapter
import com.payu.ui.model.adapters.RecommendedOptionAdapter
import com.payu.ui.model.listeners.BottomSheetValidateApiListener
import com.payu.ui.model.listeners.BottomSheetValidateResultListener
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnOtherPaymentOptionsAdapterListener
import com.payu.ui.model.listeners.ValidateOfferResultListener
import com.payu.ui.model.managers.ClwBottomSheetHandler
import com.payu.ui.model.managers.OfferFilterManager
import com.payu.ui.model.models.TilesData
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.MultipleClickHandler
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.view.customViews.BottomSheet
import com.payu.ui.view.customViews.OfferSuccessDialog
import com.payu.ui.viewmodel.ActivityViewModel
import com.payu.ui.viewmodel.Event
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * Payment Options Fragment.
 */
class PaymentOptionsFragment : Fragment(),
    View.OnClickListener,
    BottomSheetValidateApiListener,
    QuickOptionsAdapter.OnQuickOptionAdapterListener,
    OfferApplyListener,
    OnOtherPaymentOptionsAdapterListener {

    private var phoneSettingLayout: ConstraintLayout? = null
    /**
     * Index of the last tile in the recommended list (size minus one); it is passed only to the
     * analytics calls made when global vault data is shown.
     */
    private var lastRecommendedIndex = 0
    /**
     * Number of quick options last seen while a stored user token existed; it, gvDataShown and
     * gvUnlockClicked are only read by the analytics calls in the showGlobalVaultData observer.
     */
    private var gvDataCount = 0
    private var gvDataShown: Boolean = false
    private var gvUnlockClicked: Boolean = false
    /**
     * Whether the quick-options list is expanded past two rows; it is kept so a later emission of
     * showGlobalVaultData keeps the same expanded or collapsed state.
     */
    private var viewAllExpanded: Boolean = false
    /**
     * Set by the second validate overload and called back from the offerValidated and
     * offer-not-available observers. It keeps pointing at the last caller until another validate
     * replaces it.
     */
    private var offerResultListener: ValidateOfferResultListener? = null
    /**
     * Set by the bottom-sheet validate overload; only the offerValidated observer calls it, and
     * only with true.
     */
    private var bottomSheetResultListener: BottomSheetValidateResultListener? = null
    private var quickOptionsAdapter: QuickOptionsAdapter? = null
    private var manageOptionIcon: ImageView? = null
    private var tpvInfoText: TextView? = null
    private var tpvSummaryLayout: ConstraintLayout? = null
    private var siSummaryLayout: ConstraintLayout? = null
    private var viewModel: ActivityViewModel? = null
    /**
     * Read-only access to the shared view model for code that holds this fragment, for example the
     * TileClickHandler built with this.
     */
    val activityViewModel get() = viewModel
    val analyticsData = HashMap<String, Any?>()
    private var quickOptionLayout: ConstraintLayout? = null
    private var savedOptionsGvResultLayout: ConstraintLayout? = null
    private var otherOptionsLayout: ConstraintLayout? = null
    private var gvUnlockInfoIcon: ImageView? = null
    private var gvSettingsIcon: ImageView? = null
    private var unlockSavedOptionsLayout: ConstraintLayout? = null
    private var quickOptionsRecycler: RecyclerView? = null
    private var otherOptionsRecycler: RecyclerView? = null
    private var checkoutOptionsLayout: ConstraintLayout? = null
    private var viewAllText: TextView? = null
    private var siSummaryTitle: TextView? = null
    private var offerTitle: TextView? = null
    private var offerDetails: TextView? = null
    private var offerDiscText: TextView? = null
    private var removeOfferButton: TextView? = null
    private var changeOfferLayout: ConstraintLayout? = null
    /**
     * Filled by the checkoutStartTime observer and passed to the screen-loaded analytics event
     * once other options arrive; it stays null if that emission has not come yet.
     */
    private var checkoutStartTime: Long? = null
    private var gvTitleLayout: RelativeLayout? = null
    private var unlockResultText: TextView? = null
    private var recommendedRecycler: RecyclerView? = null
    private var gvPhoneNumberText: TextView? = null
    private var inRecommendedLayout: ConstraintLayout? = null
    /**
     * Replaced, not merged, by each paymentModes emission. It is the base list that offer
     * filtering starts from and the list restored when an offer is dropped.
     */
    private var savedPaymentModes = ArrayList<PaymentMode>()
    /**
     * Holds the same PaymentMode objects that were handed to the other-options adapter, so the
     * offerChanged observer can flip offerValid on the rows the list shows.
     */
    private var otherPaymentModes = ArrayList<PaymentMode>()
    private val logTag = "PaymentOptionFragment"
    private var globalVaultModes = ArrayList<PaymentMode>()

    @Override
    override fun onClick(view: View?) {
        when (view?.id) {
            // The label acts as the toggle state. If it currently reads the view-all string, the
            // click expands the list; if it reads anything else, the click collapses it.
            // showQuickOptionsList then swaps the label for the next click.
            R.id.tvViewAll -> {
                // The activity checks guard requireActivity, which would throw once the fragment
                // is detached.
                if (activity != null && requireActivity().isDestroyed.not() && requireActivity().isFinishing.not()) {
                    viewAllExpanded = (viewAllText?.text.toString() == context?.getString(R.string.payu_view_all))
                    viewModel?.let {
                        it.showGlobalVaultData?.value?.let { optionList ->
                            showQuickOptionsList(viewAllExpanded, optionList)
                        }
                    }
                    AnalyticsUtils.logCheckoutL1CTAClickEvent(
                        requireActivity().applicationContext, "View All", "Quick Options"
                    )
                }
                // Runs on every view-all click, even when the activity guard above fails, and
                // hides the change-offer view.
                viewModel?.showChangeOfferView(false)
            }

            R.id.tvRemoveOfferButton -> {
                // Clears the user's chosen offer globally before the view model refreshes the
                // offer view and the snackbar, so the observers that run next see no selection.
                InternalConfig.userSelectedOfferInfo = null
                viewModel?.showChangeOfferView(false)
                viewModel?.showOfferNotAvailableSnackBar()
            }

            R.id.tvOfferDetails -> {
                viewModel?.showOfferDetails(true)
            }

            R.id.tvGvUnlockSavedOptionsResultInfo -> {
                // Only posts the info sheet's layout id with no payload; showing the sheet is left
                // to whatever observes globalVaultBottomSheet.
                viewModel?.globalVaultBottomSheet?.value = Pair(R.layout.global_vault_info_bottomsheet, null)
            }

            R.id.tvGlobalVaultPhoneNumber,
            R.id.ivGvSettings -> {
                viewModel?.apply {
                    // Resets the view model's flags with the settings flag raised before the
                    // logout sheet is requested, so that sheet opens in its settings state.
                    resetBooleanData(showSettingData = true)
                    globalVaultBottomSheet.value = Pair(R.layout.global_vault_logout_bottomsheet, null)
                }
            }
        }
    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view ids below must exist in checkout_payment_options; findViewById returns null for
        // a missing one, and every later use goes through ?. so a missing view is silently
        // skipped.
        val view = inflater.inflate(R.layout.checkout_payment_options, container, false)
        val scrollOptions = view.findViewById<ScrollView>(R.id.svCheckoutOptions)
        val quickOptionLayout: ConstraintLayout = view.findViewById(R.id.ll_quick_options)
        this.quickOptionLayout = view.findViewById(R.id.rlQuickOptionLayout)
        savedOptionsGvResultLayout = view.findViewById(R.id.llSavedOptionsGlobalVaultResult)
        otherOptionsLayout = view.findViewById(R.id.ll_other_options)
        unlockSavedOptionsLayout = view.findViewById(R.id.clUnlockSavedOptions)
        quickOptionsRecycler = view.findViewById(R.id.rv_quick_options)
        // Starts horizontal, but setQuickOptions replaces this with a vertical manager each time
        // it fills the list.
        quickOptionsRecycler?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        otherOptionsRecycler = view.findViewById(R.id.rv_other_options)
        otherOptionsRecycler?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        gvUnlockInfoIcon = view.findViewById(R.id.tvGvUnlockSavedOptionsResultInfo)
        gvUnlockInfoIcon?.setOnClickListener(this)
        gvSettingsIcon = view.findViewById(R.id.ivGvSettings)
        gvSettingsIcon?.setOnClickListener(this)
        gvTitleLayout = view.findViewById(R.id.rlGlobalVaultTitle)
        unlockResultText = view.findViewById(R.id.tvUnlockSavedOptionsResult)
        checkoutOptionsLayout = view.findViewById(R.id.rlCheckoutOptions)
        viewAllText = view.findViewById(R.id.tvViewAll)
        viewAllText?.setOnClickListener(this)
        // Stays hidden until the first non-null showOtherOptions emission makes it visible.
        checkoutOptionsLayout?.visibility = View.GONE
        siSummaryTitle = view.findViewById(R.id.tv_si_summary_title)
        offerTitle = view.findViewById(R.id.tvOfferTitle)
        offerDetails = view.findViewById(R.id.tvOfferDetails)
        offerDiscText = view.findViewById(R.id.tvOfferDisc)
        removeOfferButton = view.findViewById(R.id.tvRemoveOfferButton)
        changeOfferLayout = view.findViewById(R.id.changeOfferOption)
        removeOfferButton?.setOnClickListener(this)
        recommendedRecycler = view.findViewById(R.id.rvrecommendedoptions)
        gvPhoneNumberText = view.findViewById(R.id.tvGlobalVaultPhoneNumber)
        gvPhoneNumberText?.setOnClickListener(this)
        inRecommendedLayout = view.findViewById(R.id.inrecommendedoption)
        inRecommendedLayout?.setOnClickListener(this)
        offerDetails?.setOnClickListener(this)
        recommendedRecycler?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        phoneSettingLayout = view.findViewById(R.id.phonesettinglayout)
        manageOptionIcon = view.findViewById(R.id.ivManageOption)
        tpvInfoText = view.findViewById(R.id.tvTpvInfo)
        tpvSummaryLayout = view.findViewById(R.id.tpv_summary_layout)
        siSummaryLayout = view.findViewById(R.id.siSummary)
        // When manageCards() returns false or the view model is null, the fragment opens the
        // saved-options screen itself.
        manageOptionIcon?.setOnClickListener {
            if (viewModel?.manageCards() != true) onManageClicked()
        }

        // ViewModelProvider keyed on the activity returns the instance shared by every fragment of
        // that activity. A detached fragment throws here instead of continuing without a model.
        val activityViewModel = activity?.let { ViewModelProvider(it).get(ActivityViewModel::class.java) }
            ?: throw Exception("Invalid Activity")
        viewModel = activityViewModel

        // Set before observers attach so that the screen name is already in place for any value
        // replayed on subscription.
        activityViewModel.setCheckoutScreenName("L1 Checkout Screen")
        observeViewModel()

        return view
    }

    @Override
    override fun onItemClick(paymentMode: PaymentMode) {
        viewModel?.let {
            it.selectItemClicked(paymentMode)
        }
    }

    @Override
    override fun otherOptionSelected(paymentMode: PaymentMode) {
        viewModel?.let {
            it.setCheckoutScreenDefaults(paymentMode)
        }
        // The Pay Later row opens what its tile opens: the BNPL sheet with its phone check.
        if (paymentMode.type == PaymentType.BNPL) TileClickHandler(this).invoke(null, paymentMode, 0)
    }

    @Override
    override fun removeOffer(isViewDismissed: Boolean) {
        // The flag is inverted on purpose: a dismissed view posts false, which the
        // bsShowPlutusOffersView observer forwards to showChangeOfferView.
        viewModel?.bsShowPlutusOffersView?.value = Event(!isViewDismissed)
    }

    @Override
    override fun setSelectedPaymentMode(selectedItem: PaymentMode) {
        viewModel?.selectedPaymentMode = selectedItem
    }

    @Override
    override fun showOfferNotAvailableSnackBar() {
        viewModel?.let {
            // Acts only while an offer is selected. It closes the auto-apply sheet, raises the
            // not-available snackbar event with no text so the default message or failure reason
            // is used, and hides the offers view.
            if (InternalConfig.selectedOfferInfo != null) {
                it.bsShowAutoApplyBottomSheet.value = Event(false)
                it.bsShowOfferNotAvailableSnackBar.value = Pair(Event(true), null)
                it.bsShowPlutusOffersView.value = Event(false)
            }
        }
    }

    @Override
    override fun showOfferView(isViewDismissed: Boolean) {
        viewModel?.showChangeOfferView(isViewDismissed)
    }

    @Override
    override fun updateHeaderAmount(additionalCharge: PaymentOption?) {
        // A null option means no extra charge applies, so the header falls back to the base
        // amount; otherwise the option's additional charge and its GST percentage value are shown.
        if (additionalCharge != null) {
            viewModel?.akamaiLogTxnAmountView(
                charge = additionalCharge.additionalCharge,
                tax = additionalCharge.gstPercentageValue
            )
        } else {
            viewModel?.let {
                it.resetTxnAmountView()
            }
        }
    }

    @Override
    override fun updateSelectedPaymentOption(paymentOption: PaymentOption) {
        viewModel?.let {
            it.selectedPaymentOptionData.value = paymentOption
            it.selectedPaymentOption = paymentOption
        }
    }

    @Override
    override fun validate(
        paymentOption: PaymentOption?,
        listener: BottomSheetValidateResultListener,
    ) {
        // Stores the listener first, even when paymentOption is null and no validation request is
        // sent; the listener is then only answered if some later validation succeeds.
        bottomSheetResultListener = listener
        if (paymentOption != null) {
            val pg = Utils.getValueFromPaymentOption("pg", paymentOption.otherParams as? HashMap<String, Any?>) as String?
            var bankCode = Utils.getValueFromPaymentOption("bankCode", paymentOption.otherParams as? HashMap<String, Any?>) as String?
            val upiOption = paymentOption as? UPIOption
            // For a UPI option in the INTENT category (compared case-sensitively), the app name is
            // sent as the bank code. Other options keep the bankCode taken from otherParams,
            // because a null category never equals "INTENT".
            if (upiOption?.category.equals("INTENT", false)) {
                bankCode = upiOption?.appName
            }
            // Maps the pg value to an offer category; with otherParams missing or not a HashMap,
            // both pg and bankCode are null and are passed on as null.
            val category = Utils.getCategoryForOffer(pg)
            viewModel?.validateOfferWithABC(category, bankCode)
        }
    }

    @Override
    override fun validateOffer() {
        viewModel?.verifyOfferAfterWall()
    }

    @Override
    override fun updateHeaderAmount(additionalCharge: PaymentOption, isOfferViewDismissed: Boolean) {
        // A dismissed offer view drops back to the base amount; otherwise the option's additional
        // charge and GST value are shown.
        if (isOfferViewDismissed) {
            viewModel?.resetTxnAmountView()
        } else {
            viewModel?.let {
                it.akamaiLogTxnAmountView(
                    charge = additionalCharge.additionalCharge,
                    tax = additionalCharge.gstPercentageValue
                )
            }
        }
    }

    @Override
    override fun validate(
        paymentOption: PaymentOption,
        listener: ValidateOfferResultListener,
    ) {
        // Unlike the bottom-sheet overload, this one needs a non-null option and never substitutes
        // the UPI app name for the bank code.
        offerResultListener = listener
        val pg = Utils.getValueFromPaymentOption("pg", paymentOption.otherParams as? HashMap<String, Any?>) as String?
        val bankCode = Utils.getValueFromPaymentOption("bankCode", paymentOption.otherParams as? HashMap<String, Any?>) as String?
        val category = Utils.getCategoryForOffer(pg)
        viewModel?.validateOfferWithABC(category, bankCode)
    }

    fun showQuickOptionsList(
        isAllOptionsExpanded: Boolean,
        quickOptionsList: ArrayList<PaymentMode>,
    ) {
        // Two or fewer options are always shown in full with no toggle. For example, with five
        // options collapsed, only the first two are shown under a view-all label; expanded, all
        // five are shown under a view-less label.
        if (quickOptionsList.size <= 2) {
            setQuickOptions(quickOptionsList)
            viewAllText?.visibility = View.GONE
        } else {
            if (isAllOptionsExpanded) {
                setQuickOptions(quickOptionsList)
                viewAllText?.text = context?.getString(R.string.payu_view_less)
                viewAllText?.visibility = View.VISIBLE
            } else {
                setQuickOptions(quickOptionsList.take(2) as ArrayList<PaymentMode>)
                viewAllText?.text = context?.getString(R.string.payu_view_all)
                viewAllText?.visibility = View.VISIBLE
            }
        }
    }

    fun setQuickOptions(listOfQuickOption: ArrayList<PaymentMode>) {
        // Filling the list always hides the unlock prompt, since the two share this screen area.
        unlockSavedOptionsLayout?.visibility = View.GONE
        quickOptionLayout?.visibility = View.VISIBLE
        quickOptionsRecycler?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The adapter is built once and fed new lists afterwards. The showGlobalVaultData observer
        // nulls it while a user offer is selected, which forces a fresh adapter here.
        if (quickOptionsAdapter == null) {
            quickOptionsAdapter = QuickOptionsAdapter(listOfQuickOption, this)
        } else {
            quickOptionsAdapter?.setQuickOptionList(listOfQuickOption)
        }
        quickOptionsRecycler?.adapter = quickOptionsAdapter
    }

    fun observeViewModel() {
        // Runs on each new list of global vault options and rebuilds the quick-options area from
        // it.
        viewModel?.showGlobalVaultData?.observe(viewLifecycleOwner, { optionList ->
            globalVaultModes.clear()
            // The manage icon is shown only when the list has items other than the excluded card
            // kinds that isListHasItemsWithoutSodexoAndClw checks for.
            manageOptionIcon?.visibility =
                if (Utils.isListHasItemsWithoutSodexoAndClw(optionList)) View.VISIBLE else View.GONE
            if (!optionList.isNullOrEmpty()) {
                quickOptionLayout?.visibility = View.VISIBLE
                quickOptionsRecycler?.visibility = View.VISIBLE
                globalVaultModes.addAll(optionList)
                gvTitleLayout?.visibility = View.VISIBLE
                if (InternalConfig.userSelectedOfferInfo != null)
                    quickOptionsAdapter = null
                showQuickOptionsList(viewAllExpanded, optionList)
                // These analytics calls read gvDataShown and gvDataCount before the token block
                // below updates them, so each log carries the values set by the previous emission.
                AnalyticsUtils.logGvDataShown(
                    requireContext(),
                    "GV Data Shown",
                    lastRecommendedIndex,
                    gvDataShown,
                    gvUnlockClicked,
                    gvDataCount
                )
                AnalyticsUtils.logGVDataForKibana(requireContext(),
                    "GV Data Shown",
                    lastRecommendedIndex,
                    gvDataCount,
                    gvUnlockClicked,
                    gvDataShown)
            } else {
                quickOptionLayout?.visibility = View.GONE
                quickOptionsRecycler?.visibility = View.GONE
                viewAllText?.visibility = View.GONE
                gvTitleLayout?.visibility = View.GONE
            }
            // A stored token's first value decides whether the user counts as identified. Only
            // then is the second value shown as the phone number and the count recorded.
            val gvTokenNumber = Utils.getGlobalVaultStoredUserToken(requireContext()).first
            if (!gvTokenNumber.isNullOrEmpty()) {
                val globalVaultStoredUserToken = Utils.getGlobalVaultStoredUserToken(requireContext())
                gvPhoneNumberText?.text = globalVaultStoredUserToken.second
                gvDataShown = true
                if (!optionList.isNullOrEmpty()) {
                    gvDataCount = optionList.size
                }
            }
        })

        viewModel?.showOtherOptions?.observe(viewLifecycleOwner, { optionList ->
            if (optionList == null) {
                otherOptionsLayout?.visibility = View.GONE
            } else {
                otherOptionsLayout?.visibility = View.VISIBLE
                otherPaymentModes.clear()
                otherPaymentModes.addAll(optionList)
                checkoutOptionsLayout?.visibility = View.VISIBLE
                // A new adapter is built on every emission, so row state held by the previous
                // adapter is dropped.
                otherOptionsRecycler?.adapter =
                    OtherPaymentOptionsAdapter(this, this, optionList, childFragmentManager, this)
                context?.let {
                    AnalyticsUtils.logCheckoutScreenLoadedEvent(it, checkoutStartTime)
                }
            }
        })

        viewModel?.paymentModes?.observe(viewLifecycleOwner, { paymentModes ->
            savedPaymentModes = paymentModes
        })

        viewModel?.showRecommendedOptions?.observe(viewLifecycleOwner, { paymentOptions ->
            if (paymentOptions != null && !Utils.isSiTxn()) {
                // With recommended options disabled and neither quick pay nor personalized offers
                // available, there is nothing to place in the row, so it is left untouched.
                if (SdkUiInitializer.apiLayer?.config?.enableREOptions == false &&
                    !InternalConfig.isQuickPayEnabled && !InternalConfig.isUserPersonalizedOffersAvailable
                ) {
                    return@observe
                }
                val list = ArrayList<PaymentMode>()
                val offerTextSubTitle: Pair<String, String?>? = viewModel?.let {
                    // Picks the unlock tile's text. Quick pay with offers and personalized offers
                    // gives the combined saved-options-and-offers title; offers without quick pay
                    // gives the more-offers title; quick pay alone gives a title plus a subtitle.
                    // Any other mix gives null, and no tile is added.
                    when {
                        InternalConfig.isQuickPayEnabled && InternalConfig.isOfferEnabled && InternalConfig.isUserPersonalizedOffersAvailable -> {
                            Pair(it.appContext.getString(R.string.payu_unlock_your_saved_options_and_more_offers), null)
                        }

                        !InternalConfig.isQuickPayEnabled && InternalConfig.isOfferEnabled && InternalConfig.isUserPersonalizedOffersAvailable -> {
                            Pair(it.appContext.getString(R.string.payu_unlock_more_offers_for_you), null)
                        }

                        InternalConfig.isQuickPayEnabled -> {
                            Pair(
                                it.appContext.getString(R.string.payu_unlock_saved_options),
                                it.appContext.getString(R.string.payu_view_your_saved)
                            )
                        }

                        else -> null
                    }
                }

                // Fetch Global Vault Stored User Token
                val data = Utils.getGlobalVaultStoredUserToken(requireContext()).first
                // The unlock tile is offered only to a user with no stored token; an already
                // identified user sees just the recommended options.
                if (data.isNullOrEmpty()) {
                    if ((InternalConfig.isQuickPayEnabled || InternalConfig.isUserPersonalizedOffersAvailable) && offerTextSubTitle != null) {
                        list.add(
                            PaymentMode().apply {
                                name = offerTextSubTitle.first
                                this.l1OptionSubText = offerTextSubTitle.second
                                // The tile gets a single empty PaymentOption so that it has one
                                // detail entry like a real payment mode; the two flags mark it as
                                // the unlock tile.
                                optionDetail = arrayListOf(PaymentOption())
                                this.globalVaultPaymentMode = true
                                this.unlockOptionsTile = true
                            }
                        )
                    }
                }

                val apiLayer = SdkUiInitializer.apiLayer
                if (apiLayer != null) {
                    val config = apiLayer.config
                    if (config != null) {
                        // Server-recommended options are added only when the config enables them.
                        // A null apiLayer or config keeps only the unlock tile, if any.
                        if (config.enableREOptions) {
                            list.addAll(paymentOptions)
                        }
                    }
                }

                if (list.isEmpty()) {
                    inRecommendedLayout?.visibility = View.GONE
                } else {
                    inRecommendedLayout?.visibility = View.VISIBLE
                    // For example, an unlock tile plus three recommended options gives a size of 4
                    // and an index of 3.
                    lastRecommendedIndex = list.size - 1
                }

                // A new adapter replaces whatever the TPV observer may have put in this recycler.
                val adapter = if (viewModel == null) null else RecommendedOptionAdapter(list)
                recommendedRecycler?.adapter = adapter
                adapter?.setOnItemClickListener(TileClickHandler(this))
            }
        })

        viewModel?.globalVaultUserLoggedOut?.observe(viewLifecycleOwner, {
            // Clears the view model's vault data and hides the unlock result views; the
            // quick-options list itself is updated by the resulting showGlobalVaultData emission,
            // if there is one.
            viewModel?.resetGlobalVaultData()
            savedOptionsGvResultLayout?.visibility = View.GONE
            unlockResultText?.visibility = View.GONE
            gvUnlockInfoIcon?.visibility = View.GONE
            AnalyticsUtils.logData(requireContext(), "GV Logout Clicked", HashMap<String, Any>())
        })

        viewModel?.manageCardPressed?.observe(viewLifecycleOwner, { isPressed ->
            if (isPressed && activity != null && !requireActivity().isDestroyed && !requireActivity().isFinishing) {
                val savedCards = viewModel?.showGlobalVaultData?.value
                val initiatedFrom = context?.getString(R.string.payu_view_all)
                val manageSavedCardsFragment = SavedCardsFragment()
                val bundle = Bundle()
                // Passes the current vault list, which may be null, along with flags that hide
                // adding a card and mark the view-all entry point.
                bundle.putParcelableArrayList("PayUSavedCards", savedCards)
                bundle.putBoolean("should_hide_add_card", true)
                bundle.putString("initiated_from", initiatedFrom)
                manageSavedCardsFragment.arguments = bundle
                viewModel?.navigateTo(manageSavedCardsFragment, null, null)
                AnalyticsUtils.logCheckoutL1CTAClickEvent(
                    requireActivity().applicationContext, "Manage Cards", "Quick Options"
                )
            }
        })

        viewModel?.gvUnlockSavedOptionsToken?.observe(viewLifecycleOwner, { isUnlocked ->
            if (isUnlocked) {
                gvTitleLayout?.visibility = View.GONE
                savedOptionsGvResultLayout?.visibility = View.GONE
                gvUnlockClicked = true
            }
        })

        viewModel?.showPhoneSetting?.observe(viewLifecycleOwner, { showPhoneSetting ->
            if (showPhoneSetting) {
                phoneSettingLayout?.visibility = View.VISIBLE
            } else {
                phoneSettingLayout?.visibility = View.GONE
            }
        })

        viewModel?.showTpvSummary?.observe(viewLifecycleOwner, { appIds ->
            if (appIds) {
                inRecommendedLayout?.visibility = View.VISIBLE
                tpvSummaryLayout?.visibility = View.VISIBLE
                tpvInfoText?.text = requireContext().getString(R.string.payu_tpv_info_summary)
                val tpvAppDetailList: ArrayList<TilesData> =
                    viewModel?.getInstalledApps() ?: arrayListOf()
                val adapter = HorizontalTilesAdapter(tpvAppDetailList)
                recommendedRecycler?.adapter = adapter
            }
        })

        viewModel?.refreshQuickOptions?.observe(viewLifecycleOwner, {
            // Redraws the other-options rows in place, so offerValid changes made through
            // otherPaymentModes become visible.
            otherOptionsRecycler?.adapter?.notifyDataSetChanged()
        })

        viewModel?.noSavedOptionsFound?.observe(viewLifecycleOwner, { noSavedOptions ->
            if (noSavedOptions) {
                unlockResultText?.visibility = View.VISIBLE
                unlockResultText?.text = context?.getString(R.string.payu_no_saved_options)
                savedOptionsGvResultLayout?.visibility = View.VISIBLE
            } else {
                savedOptionsGvResultLayout?.visibility = View.GONE
                quickOptionLayout?.visibility = View.VISIBLE
                quickOptionsRecycler?.visibility = View.VISIBLE
                unlockResultText?.visibility = View.GONE
            }
        })

        viewModel?.showGlobalVaultResultText?.observe(viewLifecycleOwner,
            {
                if (it) {
                    unlockResultText?.visibility = View.VISIBLE
                    savedOptionsGvResultLayout?.visibility = View.VISIBLE
                } else {
                    unlockResultText?.visibility = View.GONE
                    savedOptionsGvResultLayout?.visibility = View.GONE
                }
            })

        viewModel?.paymentOptionSelected?.observe(viewLifecycleOwner, { isSelected ->
            if (isSelected) {
                InternalConfig.isPaymentOptionSelected = false
            }
        })

        viewModel?.checkoutStartTime?.observe(viewLifecycleOwner, { startTime ->
            checkoutStartTime = startTime
        })

        viewModel?.siSummaryText?.observe(viewLifecycleOwner, { summaryText ->
            siSummaryLayout?.visibility = View.VISIBLE
            siSummaryTitle?.visibility = View.VISIBLE
            siSummaryTitle?.text = summaryText
        })

        viewModel?.changeOfferViewVisible?.observe(viewLifecycleOwner, { isOfferViewShown ->
            if (!isOfferViewShown) {
                val selectedOfferInfo = InternalConfig.selectedOfferInfo
                if (selectedOfferInfo == null || !selectedOfferInfo.isValid) {
                    viewModel?.resetOffers()
                    changeOfferLayout?.visibility = View.GONE
                    if (!InternalConfig.isRetryTxn) {
                        viewModel?.updatePaymentModes(savedPaymentModes)
                    }
                    return@observe
                }
            }
            // While the user has chosen an offer, the payment modes are narrowed to those matching
            // it. If none match, offers are marked unavailable and the current list is kept.
            InternalConfig.userSelectedOfferInfo?.let { userSelectedOfferInfo ->
                val filteredModes = OfferFilterManager.filterPaymentMode(userSelectedOfferInfo, savedPaymentModes)
                if (filteredModes.isNotEmpty()) {
                    viewModel?.updatePaymentModes(filteredModes)
                } else {
                    viewModel?.setOffersAvailable(false)
                }
            }
            changeOfferLayout?.visibility = View.VISIBLE
            // Distinct offer keys are counted through a set. For example, three map entries where
            // two share a key count as 2 and show the applied-count title; zero keys hide the
            // banner.
            val offerKeys = HashSet<String>()
            InternalConfig.selectedOfferInfo?.offerMap?.values?.forEach { offerInfo ->
                offerInfo.offerKey?.let { offerKeys.add(it) }
            }
            val size = offerKeys.size
            if (size > 1) {
                offerTitle?.text = requireContext().getString(R.string.payu_offer_applied_text, size.toString())
                offerDiscText?.visibility = View.GONE
            } else if (size == 1) {
                // With a single distinct key, the title and description come from the map's first
                // entry.
                val offerKey = InternalConfig.selectedOfferInfo?.offerMap?.keys?.first()
                offerTitle?.text = InternalConfig.selectedOfferInfo?.offerMap?.get(offerKey)?.title
                offerDiscText?.visibility = View.VISIBLE
                offerDiscText?.text = InternalConfig.selectedOfferInfo?.offerMap?.get(offerKey)?.description
            } else {
                changeOfferLayout?.visibility = View.GONE
            }
            // The details link appears only for SKU offers, whatever the number of keys.
            if (InternalConfig.selectedOfferInfo?.isSkuOffer == true) {
                offerDetails?.visibility = View.VISIBLE
            } else {
                offerDetails?.visibility = View.GONE
            }
        })

        viewModel?.bsShowPlutusOffersView?.observe(viewLifecycleOwner, { bsShowPlutusOffersView ->
            bsShowPlutusOffersView.getContentIfNotHandled()?.let {
                viewModel?.showChangeOfferView(it)
            }
        })

        viewModel?.bsShowAutoApplyBottomSheet?.observe(viewLifecycleOwner, { bsAutoApplyOffer ->
            if (bsAutoApplyOffer.getContentIfNotHandled() == true)
                showConsentSheet()
        })

        // Refreshes offerValid on each other-option row that has a type; rows without a type keep
        // their old value. The list redraws only on a later refresh.
        viewModel?.offerChanged?.observe(viewLifecycleOwner, {
            otherPaymentModes.forEach {
                it.type?.let { type ->
                    it.offerValid =
                        InternalConfig.userSelectedOfferInfo != null &&
                            Utils.isOfferAvailableInPaymentType(type)
                }
            }
        })

        viewModel?.bsShowOfferNotAvailableSnackBar?.observe(viewLifecycleOwner,
            { bsOfferNotAvailSnackBarData ->
                if (bsOfferNotAvailSnackBarData.first.getContentIfNotHandled() == true) {
                    // The stored listener hears false before the snackbar shows. The snackbar
                    // appears only if an offer is still selected, using its failure reason or a
                    // generic message.
                    offerResultListener?.onValidateOfferResponse(false)
                    if (InternalConfig.selectedOfferInfo != null) {
                        val failureReason = InternalConfig.selectedOfferInfo?.failureReason
                        ViewUtils.showSnackBar(
                            failureReason ?: requireContext().getString(R.string.payu_offer_not_applicable_on_this),
                            R.drawable.verification,
                            requireActivity(),
                            R.color.payu_color_FCE9E9
                        )
                    }
                }
            })

        viewModel?.showSodexoLoadAndPayBottomSheet?.observe(viewLifecycleOwner,
            {
                // Show Sodexo Card option Load sheet
                if (it.first.getContentIfNotHandled() == true) {
                    val sodexoCardOption = it.second
                    // The chosen load amount is stored as a string on the option before
                    // processSdkData runs; the call only happens when isSafeOnClickListener
                    // returns true.
                    val onLoadAmountSelected = { value: Double ->
                        if (MultipleClickHandler.isSafeOnClickListener()) {
                            sodexoCardOption?.let { option ->
                                option.loadAmount = value.toString()
                                viewModel?.processSdkData(option)
                            }
                        }
                    }
                    // The load sheet opens only if the option, its balance and a numeric payment
                    // amount all exist. An amount of "100" is passed on as "100.0" after the round
                    // trip through Double.
                    sodexoCardOption?.let { option ->
                        option.balance?.let { balance ->
                            SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()?.let { amount ->
                                val loadAndPayHandler =
                                    ClwBottomSheetHandler(context, onLoadAmountSelected, option.bankName, balance, amount.toString())
                                val bottomSheetFragment =
                                    RoundedCornerBottomSheet.newInstance(R.layout.load_and_pay_bottom_sheet, loadAndPayHandler)
                                if (childFragmentManager != null && bottomSheetFragment != null) {
                                    bottomSheetFragment.show(childFragmentManager, "bottomSheetFragment")
                                }
                            }
                        }
                    }
                }
            })

        viewModel?.bsShowErrorSnackBar?.observe(viewLifecycleOwner, { errorSnackBarData ->
            if (errorSnackBarData.first.getContentIfNotHandled() == true) {
                // Falls back to a generic try-another-payment message when the event carries no
                // text.
                ViewUtils.showSnackBar(
                    errorSnackBarData.second ?: requireContext().getString(R.string.payu_please_try_another_payment),
                    R.drawable.verification,
                    requireActivity(),
                    R.color.payu_color_FCE9E9
                )
            }
        })

        viewModel?.offerValidated?.observe(viewLifecycleOwner, { bsEventOfferValidated ->
            if (bsEventOfferValidated.getContentIfNotHandled() == true) {
                offerResultListener?.onValidateOfferResponse(true)
                bottomSheetResultListener?.onValidateResultListener(true)
                OfferSuccessDialog(requireContext()).showOfferDialog()
            }
        })
    }

    /**
     * Shows the personalized-rewards consent sheet only when all the early returns pass; reached
     * from the auto-apply event observer.
     */
    fun showConsentSheet() {
        //Viewmodel Null Check
        val vm = viewModel ?: return

        //Is offer Enabled is False or user is Personalised Offers Available is False then simply return
        if (!InternalConfig.isOfferEnabled || !InternalConfig.isUserPersonalizedOffersAvailable) return

        //User Consent For Personalized Offer is Already Granted or denied Then Simply Return
        if (Utils.getUserConsent(vm.appContext) != null) return

        // Both parts of the stored token must be present; the sheet is not offered to a user who
        // has not been identified.
        if (Utils.getGlobalVaultStoredUserToken(vm.appContext).first.isNullOrEmpty() || Utils.getGlobalVaultStoredUserToken(vm.appContext).second.isNullOrEmpty()) return

        //Follow the Flow to Show consent sheet
        var consentBottomSheet: BottomSheet? = null
        // Built with childFragmentManager, so the sheet belongs to this fragment.
        val consentSheet =
            BottomSheet.BottomSheetBuilder(childFragmentManager, logTag)
                .setTitleText(getString(R.string.payu_unlock_your_personalised_rewards))
                .setVerifiedName(true)
                .setProceedText(getString(R.string.payu_confirm))
                .setCancelText(getString(R.string.payu_skip))
                .setShowConsent(true)
        // Sets a logo only if the drawable resolves; otherwise the sheet is built without one.
        androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.payu_rewards)?.let { drawable -> consentSheet.setLogoDrawable(drawable) }
        // Skip stores a refusal; a given consent is stored and, if positive, reloads the payment
        // options list with true.
        consentSheet.setCancelClickListener { onDeleteSheetCancelled(it) }
            .setDismissCallback {
                // consentBottomSheet is still null when this callback is created; it is assigned
                // just below, before show runs, so a dismissal reaches the built sheet.
                consentBottomSheet?.sheet?.dismissAllowingStateLoss()
            }.setConsentListener { isConsent ->
                Utils.storeUserConsent(requireContext(), isConsent)
                if (isConsent) viewModel?.fetchPaymentOptionsList(true)
            }
        // The built sheet is kept for the dismiss callback above before it is shown.
        val builtSheet = consentSheet.build(false)
        consentBottomSheet = builtSheet
        builtSheet.show()
    }

    /**
     * Fallback used by the manage icon when manageCards() does not return true; it opens the
     * saved-options screen with the current vault list, which may be null.
     */
    private fun onManageClicked() {
        val savedCards = viewModel?.showGlobalVaultData?.value
        val savedCardsHolderFragment = SavedOptionsFragment()
        val bundle = Bundle()
        bundle.putParcelableArrayList(
            "PayUSavedCards",
            savedCards
        )
        savedCardsHolderFragment.arguments = bundle

        // If the view model is null, the fragment is built but never shown.
        viewModel?.let {
            it.navigateTo(
                savedCardsHolderFragment, null, null
            )
        }
    }

    /**
     * Records a refusal, the same stored value the consent listener writes when consent is
     * declined.
     */
    private fun onDeleteSheetCancelled(view: View) {
        Utils.storeUserConsent(requireContext(), false)
    }
}
