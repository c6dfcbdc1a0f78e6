/*
 * Shows the list of banks or payment options for one payment type in a RecyclerView and keeps it
 * in step with two view models. onCreate reads the arguments. onViewCreated then builds the
 * adapter, gets the activity-scoped view model and the fragment-scoped one, and only after that
 * registers observers. observeViewModels must run after both view models are set, because its ?.
 * calls skip registration when a view model is null. Each observed value becomes adapter calls,
 * and the sections list mirrors what was handed to the adapter so a section of one kind can be
 * found and replaced. The fragment is also the adapter's listener and passes selections, offer
 * validation and EMI choices on to the view models or the shared API layer.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.EMIOption
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentFlowState
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.NetBankingAdapter
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnBankAdapterListener
import com.payu.ui.model.listeners.OnNetBankingAdapterListener
import com.payu.ui.model.listeners.OnOfferDetailsListener
import com.payu.ui.model.listeners.ValidateOfferResultListener
import com.payu.ui.model.models.AdapterViewSections
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.customViews.OfferSuccessDialog
import com.payu.ui.viewmodel.ActivityViewModel
import com.payu.ui.viewmodel.NetBankingViewModel
import com.payu.ui.viewmodel.ViewModelFactory

class NetBankingFragment : Fragment(), OnBankAdapterListener, OnOfferDetailsListener,
    OfferApplyListener,
    OnNetBankingAdapterListener {

    private var recyclerView: RecyclerView? = null
    private var adapter: NetBankingAdapter? = null
    /**
     * Local mirror of the sections added to the adapter. Every add or remove below changes both
     * this list and the adapter, so a find here always locates the object the adapter holds.
     */
    private var sections: ArrayList<AdapterViewSections> = ArrayList()
    /**
     * Full option list from the "allBanksList" argument. It is handed to the view model when there
     * are no offers, and addNewCard reads it to choose the UPI eligibility state.
     */
    private var paymentOptions: ArrayList<PaymentOption>? = null
    /**
     * A non-empty list changes how the view model is built and suppresses the generic Offer
     * section in updateOfferSection.
     */
    private var offersList: ArrayList<OfferInfo>? = null
    private var paymentType: PaymentType? = null
    private var paymentState: PaymentState? = null
    private var activityViewModel: ActivityViewModel? = null
    private var viewModel: NetBankingViewModel? = null
    /**
     * Added to the order amount to give the total shown in the currency section. It is 0.0 when
     * the argument is missing, because getDouble defaults to 0.0.
     */
    private var additionalCharge: Double = 0.0
    private var isSkuOffer: Boolean = false
    /**
     * Set by validateOffer and answered later by the offerValidated observer, not by validateOffer
     * itself.
     */
    private var offerValidateListener: ValidateOfferResultListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getParcelableArrayList<PaymentOption>("savedBanksList")
            // Missing keys leave these fields null, and getBoolean defaults to false. Later code
            // treats null lists as empty.
            paymentOptions = it.getParcelableArrayList("allBanksList")
            offersList = it.getParcelableArrayList("offersList")
            paymentType = it.get("paymentType") as? PaymentType
            paymentState = it.get("paymentState") as? PaymentState
            additionalCharge = it.getDouble("additionalCharge")
            isSkuOffer = it.getBoolean("isSkuOffer")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_net_banking, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.nbRecyclerView)
        // The layout manager is set before the adapter so the list can lay out as soon as data
        // arrives.
        recyclerView?.layoutManager = LinearLayoutManager(requireActivity())

        // The same instance is passed for all three listener roles the adapter takes.
        adapter = NetBankingAdapter(paymentState, this, this, this)
        recyclerView?.adapter = adapter

        val parentActivity = requireActivity()
        // The activity-scoped view model is shared with the hosting activity and its other
        // fragments. That is how offer and selection state here reaches the rest of the checkout.
        val ownerViewModel = ViewModelProvider(parentActivity).get(ActivityViewModel::class.java)
            ?: throw Exception("Invalid Activity")
        activityViewModel = ownerViewModel

        val args = HashMap<String, Any?>()
        // The two argument sets are exclusive. With offers, the view model gets only offersList
        // and isSkuOffer. Without them, it gets the state, type and bank list, skipping each one
        // that is null.
        if (offersList != null && offersList.orEmpty().isNotEmpty()) {
            args["offersList"] = offersList
            args["isSkuOffer"] = isSkuOffer
        } else {
            paymentState?.let { args["paymentState"] = it }
            paymentType?.let { args["paymentType"] = it }
            paymentOptions?.let { args["allBanksList"] = it }
        }
        val factory = ViewModelFactory(requireActivity().application, args)

        // Scoped to this fragment, so the factory arguments apply only the first time the view
        // model is created for this fragment.
        viewModel = ViewModelProvider(this, factory).get(NetBankingViewModel::class.java)

        // The level suffix is appended directly to the type name, so NB in an L2 flow is tracked
        // as "NBL2 ".
        val level = if (viewModel?.isL3Flow == true) "L3 " else "L2 "

        activityViewModel?.trackPaymentType(
            paymentType?.name + level
        )

        observeViewModels()
    }

    private fun observeViewModels() {
        viewModel?.bankList?.observe(viewLifecycleOwner, Observer { banks ->
            applyBankList(banks)
        })

        viewModel?.allBanksText?.observe(viewLifecycleOwner, Observer { text ->
            applyAllBanksText(text)
        })

        viewModel?.showUpiCollect?.observe(viewLifecycleOwner, Observer { enabled ->
            addPayByUpiSection(enabled)
        })

        viewModel?.showTezOmni?.observe(viewLifecycleOwner, Observer { show ->
            setTezOmniVisibility(show)
        })

        viewModel?.showOfferViewInUpiCollect?.observe(viewLifecycleOwner, Observer { show ->
            setOfferViewInUpiCollect(show)
        })

        viewModel?.hideSearchSection?.observe(viewLifecycleOwner, Observer { hide ->
            updateSearchSection(hide)
        })

        viewModel?.hideSearchView?.observe(viewLifecycleOwner, Observer { hide ->
            applyHideSearchView(hide)
        })

        viewModel?.summaryText?.observe(viewLifecycleOwner, Observer { text ->
            addSummarySection(text)
        })

        viewModel?.offerList?.observe(viewLifecycleOwner, Observer { offers ->
            applyOfferListData(offers)
        })

        viewModel?.skuOfferList?.observe(viewLifecycleOwner, Observer { skuOffers ->
            applySkuOfferList(skuOffers)
        })

        viewModel?.displayTopBanks?.observe(viewLifecycleOwner, Observer { display ->
            applyDisplayTopBanks(display)
        })

        viewModel?.showOfferSection?.observe(viewLifecycleOwner, Observer { show ->
            updateOfferSection(show)
        })

        // offerChanged carries whether a SKU offer was applied. onPaymentTypeChanged uses it to
        // decide whether to reload.
        activityViewModel?.offerChanged?.observe(viewLifecycleOwner, Observer { changed ->
            onPaymentTypeChanged(changed)
        })

        activityViewModel?.offerRemoved?.observe(viewLifecycleOwner, Observer { removed ->
            if (removed) {
                removeOffers()
            }
        })

        viewModel?.refreshEmiList?.observe(viewLifecycleOwner, Observer { refresh ->
            refreshEmiList(refresh)
        })

        // Comparing with true makes a null content count as not fired. The dialog and listener
        // callback run only when a payment option is also selected in InternalConfig.
        viewModel?.offerValidated?.observe(viewLifecycleOwner, Observer { event ->
            if (event.getContentIfNotHandled() == true && InternalConfig.isPaymentOptionSelected) {
                offerValidateListener?.onValidateOfferResponse(true)
                OfferSuccessDialog(requireContext()).showOfferDialog()
            }
        })

        viewModel?.offerFailure?.observe(viewLifecycleOwner, Observer { result ->
            if (result.first.getContentIfNotHandled() == true) {
                // A selected offer's own failure reason takes priority and falls back to the
                // generic string. The pair's message is shown only when no offer is selected.
                if (InternalConfig.selectedOfferInfo != null) {
                    val reason = InternalConfig.selectedOfferInfo?.failureReason
                        ?: requireContext().getString(R.string.payu_offer_not_applicable_on_this)
                    ViewUtils.showSnackBar(
                        reason,
                        R.drawable.verification,
                        requireActivity(),
                        R.color.payu_color_FCE9E9
                    )
                } else {
                    result.second?.let { message ->
                        ViewUtils.showSnackBar(
                            message,
                            R.drawable.verification,
                            requireActivity(),
                            R.color.payu_color_FCE9E9
                        )
                    }
                }
            }
        })

        viewModel?.showCurrencySection?.observe(viewLifecycleOwner, Observer { visible ->
            addCurrencySection(visible)
        })

        // Both isLoading and loaderEvent drive the same progress dialog, so whichever emits last
        // decides whether it is showing.
        viewModel?.isLoading?.observe(viewLifecycleOwner, Observer { loading ->
            toggleProgressDialog(loading)
        })

        viewModel?.loaderEvent?.observe(viewLifecycleOwner, Observer { event ->
            toggleProgressDialog(event.getContentIfNotHandled() == true)
        })

        viewModel?.changeOfferEvent?.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { show ->
                if (!show && InternalConfig.userSelectedOfferInfo != null) {
                    activityViewModel?.selectUserOffer()
                    activityViewModel?.showChangeOfferView(true)
                } else {
                    activityViewModel?.showChangeOfferView(show)
                }
            }
        })

        activityViewModel?.showTpvAccounts?.observe(viewLifecycleOwner, Observer { visible ->
            addTpvAccountView(visible)
        })

        activityViewModel?.bankSelectionReset?.observe(viewLifecycleOwner, Observer { reset ->
            resetBankSelection(reset)
        })
    }

    private fun addTpvAccountView(visible: Boolean) {
        if (visible) {
            // With no activity view model an empty account list is used, and the view is still
            // passed to the adapter.
            val list = activityViewModel?.tpvAccountList() ?: arrayListOf()
            val view = AdapterViewSections.TpvAccountView(list)
            val type = paymentType
            adapter?.setTpvAccountInfoView(view, type == PaymentType.UPI, type == PaymentType.UPI)
        }
    }

    private fun addPayByUpiSection(visible: Boolean) {
        if (visible) {
            // AddNewCard is also used by the currency section in updateAddCardSection, so showing
            // UPI collect replaces any currency section, and the reverse.
            val match = sections.find { it is AdapterViewSections.AddNewCard }
            match?.let { adapter?.removeSections(it); sections.remove(it) }
            val header = context?.getString(R.string.payu_pay_by_upi_id)
            val subtext = context?.getString(R.string.payu_or_phone_number)
            val newSection =
                AdapterViewSections.AddNewCard(header, subtext, true, true, null, true, false, false)
            sections.add(newSection)
            adapter?.addSection(newSection)
        }
    }

    private fun updateOfferSection(show: Boolean?) {
        val match = sections.find { it is AdapterViewSections.Offer }
        // Any existing Offer section is removed first, so a false or null show leaves none. A new
        // one is added only when this fragment was not given an offer list.
        match?.let { adapter?.removeSections(it); sections.remove(it) }

        if (show == true && offersList.isNullOrEmpty()) {
            val offerSection = AdapterViewSections.Offer()
            sections.add(offerSection)
            adapter?.addSection(offerSection)
        }
    }

    private fun updateSearchSection(hide: Boolean) {
        val current = sections.find { it is AdapterViewSections.SearchSection }
        current?.let { adapter?.removeSections(it); sections.remove(it) }

        if (!hide) {
            val section = AdapterViewSections.SearchSection()
            sections.add(section)
            adapter?.addSection(section)
        }
    }

    private fun applyBankList(banks: ArrayList<PaymentOption>?) {
        // When the user has saved account info, the raw bank list goes to the adapter unchanged,
        // without the top-bank split or the UPI handling below.
        if (!banks.isNullOrEmpty() &&
            !InternalConfig.userAccountInfoList.isNullOrEmpty()
        ) {
            adapter?.setBankListData(banks)
            return
        }

        if (!banks.isNullOrEmpty()) {
            // Top banks apply only to NB. For other types topBanks stays empty, which later
            // decides whether an empty options list hides the sheet.
            val topBanks: ArrayList<PaymentOption> =
                if (paymentType == PaymentType.NB) Utils.getTopBankList() else arrayListOf()

            var options: ArrayList<PaymentOption> = banks
            var topSection: AdapterViewSections.TopBanks? = null
            if (paymentType == PaymentType.NB) {
                // For NB the adapter gets the "other banks" list instead of the observed list, and
                // the top banks go into a separate section.
                options = Utils.getOtherBanksList()
                val type = paymentType
                if (topBanks.isNotEmpty() && type != null) {
                    topSection = AdapterViewSections.TopBanks(
                        type,
                        topBanks,
                        paymentState,
                        childFragmentManager,
                        this,
                        this
                    )
                }
            }

            if (paymentType == PaymentType.UPI) {
                // For UPI the observed list is likewise replaced by the UPI intent list. For types
                // other than NB and UPI, the observed banks are used as they are.
                options = Utils.getUpiIntentList()
            }

            // These read the current LiveData values, so the result depends on whether those
            // values were already set when the bank list arrived.
            val upiFlowShown = viewModel?.showUpiCollect?.value == true ||
                    viewModel?.showTezOmni?.value == true

            // Without any UPI intent apps, go straight to the UPI collect screen
            if (upiFlowShown &&
                paymentType == PaymentType.UPI &&
                options.isEmpty()
            ) {
                addNewCard()
                return
            }

            // Example: NB with no top banks and no other banks, or UPI with no intent apps and no
            // collect flow shown, hides the sheet and clears the offer.
            if (topBanks.isEmpty() && options.isEmpty()) {
                viewModel?.hideSheet()
                viewModel?.clearOffer(true)
            } else {
                adapter?.setBankListData(options)
            }

            topSection?.let {
                // removeAll keeps at most one TopBanks section in the mirror before the new one is
                // added.
                sections.removeAll { section -> section is AdapterViewSections.TopBanks }
                sections.add(it)
                adapter?.updateTopBanks(it)
            }
        } else {
            // A null or empty observed list also hides the sheet and clears the offer.
            viewModel?.hideSheet()
            viewModel?.clearOffer(true)
        }
    }

    private fun onPaymentTypeChanged(skuOfferApplied: Boolean) {
        val type = paymentType
        // EMI reloads on every change. Other types reload only when a SKU offer was applied and
        // the type is known.
        if (type == PaymentType.EMI) {
            viewModel?.loadPaymentType(type)
        } else if (skuOfferApplied && type != null) {
            // The adapter's bank selection is cleared and marked as offer-updated only for a
            // manually applied offer. Auto-applied offers keep the current selection.
            InternalConfig.selectedOfferInfo?.let { offer ->
                if (!offer.isAutoApply) {
                    adapter?.setClearBankAdapter()
                    adapter?.setOfferUpdated(true)
                }
            }
            viewModel?.loadPaymentType(type)
        }
    }

    private fun updateAddCardSection(newCard: Boolean = true) {
        if (newCard) {
            // An amount that does not parse as a number gives a null total, and null is passed to
            // formatAmount. Example: amount "100.00" with additionalCharge 2.5 gives 102.5,
            // formatted from "102.5".
            val total = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull()
                ?.plus(additionalCharge)
            // Removing before adding keeps a single AddNewCard section, whether it came from here
            // or from addPayByUpiSection.
            val match = sections.find { it is AdapterViewSections.AddNewCard }
            match?.let { adapter?.removeSections(it); sections.remove(it) }

            val header = context?.getString(R.string.payu_choose_currency_to_pay)
            val subtext = context?.getString(
                R.string.payu_equivalent_to_amount,
                Utils.formatAmount(total?.toString())
            )

            val section = AdapterViewSections.AddNewCard(
                header,
                subtext,
                true,
                false,
                R.drawable.payu_all_currencies,
                true,
                true,
                false
            )

            sections.add(section)
            adapter?.addSection(section)
        } else {
            // With newCard false, any AddNewCard section is only removed. That includes one added
            // by addPayByUpiSection.
            val match = sections.find { it is AdapterViewSections.AddNewCard }
            match?.let { adapter?.removeSections(it); sections.remove(it) }
        }
    }

    private fun addCurrencySection(visible: Boolean) {
        if (visible) {
            updateAddCardSection()
        } else {
            updateAddCardSection(false)
        }
    }

    override fun removeOffers() {
        // Marks the adapter's offers as updated, forgets the user's chosen offer and hides the
        // change-offer view, passing false as its second argument.
        adapter?.setOfferUpdated(true)
        InternalConfig.userSelectedOfferInfo = null
        activityViewModel?.showChangeOfferView(false, false)
    }

    fun addSummarySection(summaryText: String?) {
        // A null or empty summary leaves any existing Summary section in place instead of removing
        // it.
        if (!summaryText.isNullOrEmpty()) {
            val match = sections.find { it is AdapterViewSections.Summary }
            match?.let { adapter?.removeSections(it); sections.remove(it) }
            val summary = AdapterViewSections.Summary(summaryText)
            sections.add(summary)
            adapter?.addSection(summary)
        }
    }

    private fun setOfferViewInUpiCollect(show: Boolean) {
        adapter?.setShowOfferViewInUPICollect(show)
    }

    private fun setTezOmniVisibility(show: Boolean) {
        adapter?.setShowTezOmniView(show)
    }

    private fun applyOfferListData(offers: ArrayList<OfferInfo>?) {
        offers?.let { data ->
            adapter?.setOfferListData(data)
        }
    }

    private fun applySkuOfferList(skuOffers: ArrayList<OfferInfo>?) {
        skuOffers?.let { data ->
            adapter?.setSkuOfferListData(data)
        }
    }

    private fun applyHideSearchView(hide: Boolean) {
        adapter?.setHideSearchView(hide)
    }

    private fun applyAllBanksText(text: String?) {
        text?.let { adapter?.setAllBanksText(it) }
    }

    private fun applyDisplayTopBanks(display: Boolean) {
        adapter?.setDisplayTopBanks(display)
    }

    private fun resetBankSelection(reset: Boolean) {
        if (reset) {
            adapter?.setResetBankSelection()
        }
    }

    private fun toggleProgressDialog(show: Boolean) {
        if (show) {
            ViewUtils.showProgressDialog(context)
        } else {
            ViewUtils.hideProgressDialog()
        }
    }

    private fun refreshEmiList(refresh: Boolean) {
        val type = paymentType
        if (refresh && type == PaymentType.EMI) {
            // The view model's option list is replaced by its filtered version before
            // updateForPaymentType runs. The whole adapter is then redrawn, since no single item
            // is known to have changed.
            viewModel?.let { vm ->
                vm.paymentOptionsList?.let {
                    vm.paymentOptionsList = vm.filterEmiOptions(it)
                }
                vm.updateForPaymentType(type)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    override fun itemSelected(option: PaymentOption, isAutoApply: Boolean, isEmiOption: Boolean) {
        // isAutoApply picks which selection flag is set, as in itemUnSelected.
        if (isAutoApply) viewModel?.isAutoOfferSelected = true else viewModel?.isManualOfferSelected = true
        activityViewModel?.calculateAmount(
            SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.let {
                it.toDouble() - (InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0)
            },
            option.additionalCharge ?: 0.0,
            null,
            option.gstPercentageValue ?: 0.0,
            Utils.isEnachPayment(option.paymentType),
            true
        )
        // bankCode is read from the option's otherParams map, which is looked up only if it is a
        // HashMap.
        val bankCode = Utils.getValueFromPaymentOption(
            "bankCode",
            option.otherParams as? HashMap<*, *>
        ).toString()
        // The TWID and OLAM wallets carry SKU offers: their sheet opens.
        if (bankCode == "TWID" || bankCode == "OLAM") {
            activityViewModel?.showSkuSheet(isAutoApply)
        }
    }

    override fun itemUnSelected(isAutoApply: Boolean) {
        // Only the flag for the given kind of offer is cleared. Example: with both auto and manual
        // set, unselecting auto keeps manual, so the selection survives.
        if (isAutoApply) {
            viewModel?.isAutoOfferSelected = false
        } else {
            viewModel?.isManualOfferSelected = false
        }

        val vm = viewModel
        // The payment option is cleared and refreshed only when neither flag is still set. The
        // second refresh argument is true when a selected offer has an instant discount.
        if (vm != null && !vm.isAutoOfferSelected && !vm.isManualOfferSelected) {
            vm.selectedOption = null
            activityViewModel?.selectPaymentOption(null)
            activityViewModel?.refreshPaymentOption(
                Utils.isEnachPayment(paymentType),
                InternalConfig.selectedOfferInfo?.totalInstantDiscount != null
            )
        }
    }

    override fun showSkuBottomSheet(isConvFeeClick: Boolean) {
        // Passes isConvFeeClick to showSkuSheet, the same parameter that itemSelected fills with
        // isAutoApply.
        activityViewModel?.showSkuSheet(isConvFeeClick)
    }

    override fun updateOffer() {
        activityViewModel?.refreshOfferData()
    }

    override fun removeOffer() {
        val offer = InternalConfig.selectedOfferInfo
        // Acts only for an auto-applied offer and only when no payment option is selected. In
        // every other case it does nothing.
        if (offer?.isAutoApply == true && !InternalConfig.isPaymentOptionSelected) {
            if (InternalConfig.userSelectedOfferInfo != null) {
                activityViewModel?.selectUserOffer()
                activityViewModel?.showChangeOfferView(true)
            } else {
                activityViewModel?.showChangeOfferView(false)
                // Without a user-chosen offer to fall back to, the change-offer view is hidden and
                // the payment type is reloaded.
                paymentType?.let { viewModel?.loadPaymentType(it) }
            }
        }
    }

    override fun showChangeOfferView(show: Boolean, shouldWait: Boolean) {
        activityViewModel?.showChangeOfferView(show, shouldWait)
    }

    override fun removeOffer(showConvFee: Boolean) {
        // Unlike removeOffer(), which goes through the activity view model, this overload clears
        // the offer in the fragment view model, passing showConvFee on.
        viewModel?.clearOffer(showConvFee)
    }

    /**
     * Without backgroundColorRes, the default snackbar background is used.
     */
    override fun showSnackBar(text: String?, iconRes: Int?, backgroundColorRes: Int?) {
        backgroundColorRes?.let { ViewUtils.showSnackBar(text, iconRes, requireActivity(), it) }
            ?: ViewUtils.showSnackBar(text, iconRes, requireActivity())
    }

    override fun clearFocus(onFocusRemoved: () -> Unit) {
        // The search field is looked up by id in the whole activity view hierarchy. The callback
        // runs only when that field existed and had focus.
        val searchView = requireActivity().findViewById<EditText>(R.id.search_src_text)
        if (searchView != null && searchView.hasFocus()) {
            searchView.clearFocus()
            onFocusRemoved()
        }
    }

    override fun isActivityAlive(): Boolean {
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // callers must only ask while it is attached.
        return !requireActivity().isFinishing && !requireActivity().isDestroyed
    }

    override fun getCurrentFocus(): View? {
        return requireActivity().currentFocus
    }

    override fun addNewCard() {
        // Only a UPIOption continues. Any other result, including null, falls through to the
        // snackbar at the end.
        val upiOption = Utils.getUpiCollectPaymentOption(paymentOptions)
        if (upiOption != null && upiOption is UPIOption) {
            val flowState = PaymentFlowState()
            paymentOptions?.let { options ->
                val isUpiAvailable = Utils.isPaymentOptionAvailable(options, "UPI")
                val isTezOmniAvailable =
                    Utils.isPaymentOptionAvailable(options, "TEZOMNI")

                // Both UPI and TEZOMNI available gives VpaAndMobileEligibility, and UPI alone
                // gives VPAEligibility. Any other case, including neither, gives
                // MobileEligibility.
                flowState.paymentState =
                    if (isUpiAvailable && isTezOmniAvailable) {
                        PaymentState.VpaAndMobileEligibility
                    } else if (isUpiAvailable) {
                        PaymentState.VPAEligibility
                    } else {
                        PaymentState.MobileEligibility
                    }
                val paymentModel = Utils.getPaymentModel(upiOption, flowState)
                val walletFragment = WalletFragment()
                val bundle = Bundle()
                bundle.putParcelable("paymentModel", paymentModel)
                walletFragment.arguments = bundle
                // The wallet fragment is opened through the activity view model, with the payment
                // model built for that state as its argument.
                activityViewModel?.addFragment(walletFragment, "WalletFragment", PaymentType.UPI)
            }

            // The click is logged whenever a UPI collect option exists, even if paymentOptions is
            // null and no fragment was opened.
            AnalyticsUtils.logL2ClickEvents(requireContext(), PaymentType.UPI, "Other")

            return
        }

        ViewUtils.showSnackBar(
            context?.getString(R.string.payu_please_try_another_payment),
            R.drawable.payu_upi,
            requireActivity()
        )
    }

    override fun hideBottomSheet() {
        // Only sets the shared flag. Hiding the sheet is left to whatever observes
        // bottomSheetFlag.
        activityViewModel?.bottomSheetFlag?.value = true
    }

    override fun emiSelected(emiOption: PaymentOption, isEmiOption: Boolean) {
        // Options without a sub-list, or that are not EMIOption, are ignored.
        if (emiOption.optionList == null) {
            return
        }

        if (emiOption !is EMIOption) {
            return
        }

        // Non-bank EMI options open their nested list. Only bank options go on to change the
        // payment state.
        if (!emiOption.isBankOption) {
            activityViewModel?.openOptionList(emiOption.optionList, PaymentType.EMI)
            return
        }

        val activity = requireActivity()
        if (isEmiOption) {
            // The progress indicator is raised only when the caller marks this as an EMI option.
            // It is set before the API layer call.
            activityViewModel?.progressVisible?.value = true
        }

        val apiLayer = SdkUiInitializer.apiLayer
        apiLayer?.let { layer ->
            val flowState = PaymentFlowState()
            flowState.paymentState = paymentState
            // The fragment's paymentState is copied into a new flow state. The API layer is
            // updated with the payment model and a toolbar that reflects the option's additional
            // charge.
            layer.updatePaymentState(
                Utils.getPaymentModel(emiOption, flowState),
                ViewUtils.getToolbar(
                    activity.applicationContext,
                    emiOption.additionalCharge
                )
            )
        }
    }

    override fun validateOffer(option: PaymentOption, listener: ValidateOfferResultListener) {
        // The option is stored in both view models before validation starts, and the result comes
        // back later through the offerValidated observer to this listener.
        offerValidateListener = listener
        viewModel?.selectedOption = option
        activityViewModel?.selectedOfferOption?.value = option
        activityViewModel?.selectedOption = option
        viewModel?.validateOffer()
    }

    override fun updateSelectedOfferForUserSelected() {
        activityViewModel?.selectUserOffer()
    }

    companion object
}
