/*
 * Lists a user's saved cards or Sodexo cards, with header, Manage, view-more and offer sections,
 * and deletes a card after confirmation in a bottom sheet. onCreate reads the card list and flags
 * from the arguments. onCreateView binds the views, takes the activity-scoped ActivityViewModel,
 * builds a fragment-scoped SavedCardsViewModel from the same list, and registers observers that
 * feed the public setters below. onSavedCardsUpdated copies the view model's measured height into
 * cardHeight, hands it to ViewUtils and removes the overlay's layout listener. A delete runs from
 * onDeleteClicked through getInflatedView to onDeleteConfirmed, with the chosen card held in the
 * view model, and navigation is posted to the shared model's fragmentToLoad.
 */
package com.payu.ui.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.adapters.SavedCardsListAdapter
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.models.FragmentModel
import com.payu.ui.model.utils.AnalyticsUtils
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet
import com.payu.ui.viewmodel.ActivityViewModel
import com.payu.ui.viewmodel.Event
import com.payu.ui.viewmodel.SavedCardsViewModel
import com.payu.ui.viewmodel.SodexoBalanceCallback
import com.payu.ui.viewmodel.ViewModelFactory

class SavedCardsFragment : Fragment(), View.OnClickListener, RoundedCornerBottomSheet.OnBottomSheetListener,
    SavedCardsListAdapter.SavedOptionsListener {

    /**
     * Set only in onSavedCardsUpdated from the view model's savedCardsHeight; onSavedCardsUpdated
     * and onCardsExpandedChanged unwrap it with !!, so the view model must have produced a height
     * before either passes it on.
     */
    var cardHeight: Int? = null
    private var sharedViewModel: ActivityViewModel? = null
    private var cardsViewModel: SavedCardsViewModel? = null
    private var savedCardsRecycler: RecyclerView? = null
    private var savedCardsAdapter: SavedCardsListAdapter? = null
    private var transparentLayout: ConstraintLayout? = null
    private var savedCardText: TextView? = null
    private var viewMoreCardsLayout: ConstraintLayout? = null
    private var viewMoreCardsText: TextView? = null
    private var manageButton: TextView? = null
    private var siSummaryTitle: TextView? = null
    private var siSummaryTitleLayout: ConstraintLayout? = null
    private var addNewCardHeader: ConstraintLayout? = null
    private var manageSavedOptionsGroup: Group? = null
    /**
     * Read from "should_hide_add_card"; when true it keeps the add-card header hidden, picks the
     * saved-option title and the height variant without the add-card row.
     */
    private var shouldHideAddCard = false
    private var bottomSheet: RoundedCornerBottomSheet? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Read from "should_show_manage_cards"; onClick sets it to true on the new instance it opens,
     * which turns that instance into the manage screen.
     */
    private var shouldShowManageCards = false
    private var accessSavedOptionText: TextView? = null
    private var savedCardCount: Int = 0
    private var changeOfferLayout: ConstraintLayout? = null
    private var removeOfferButton: TextView? = null
    private var offerTitleText: TextView? = null
    private var offerDetailsText: TextView? = null
    private var offerDiscText: TextView? = null


    /**
     * Stays empty unless the "PayUSavedCards" argument is present; it is also handed to the view
     * model factory and gates the Manage click.
     */
    private var paymentModes: ArrayList<PaymentMode> = ArrayList()
    /**
     * Only "Cards" and "Sodexo" are compared below; any other value skips both branches of each
     * check.
     */
    private var initiatedFrom = "Cards"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every flag keeps its default and the list stays empty.
        arguments?.let {
            val args = it.getParcelableArrayList<PaymentMode>("PayUSavedCards")
            shouldHideAddCard =
                it.getBoolean("should_hide_add_card")

            // Checks for the key first, so a missing key keeps the "Cards" default.
            if (it["initiated_from"] != null) {
                initiatedFrom = it.getString("initiated_from").toString()
            }

            shouldShowManageCards =
                it.getBoolean("should_show_manage_cards")
            args?.let { saved -> paymentModes = saved }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_card, container, false)
        savedCardsRecycler = view.findViewById(R.id.rcvSavedCards)
        transparentLayout = view.findViewById(R.id.rvTransparent)
        viewMoreCardsLayout = view.findViewById(R.id.viewMoreCards)
        manageButton = view.findViewById(R.id.tvManage)
        viewMoreCardsText = view.findViewById(R.id.viewMoreCardsText)
        addNewCardHeader = view.findViewById(R.id.rlHeaderAddNewCard)
        manageSavedOptionsGroup = view.findViewById(R.id.rlManageSavedOptions)
        savedCardText = view.findViewById(R.id.tvSavedCardTxt)
        siSummaryTitle = view.findViewById(R.id.tv_si_summary_title)
        siSummaryTitleLayout = view.findViewById(R.id.tv_si_summary_title_layout)
        accessSavedOptionText = view.findViewById(R.id.tvAccessSavedOption)
        val clOtherOption: ConstraintLayout = view.findViewById(R.id.clOtherOption)
        offerTitleText = view.findViewById(R.id.tvOfferTitle)
        offerDetailsText = view.findViewById(R.id.tvOfferDetails)
        offerDiscText = view.findViewById(R.id.tvOfferDisc)
        removeOfferButton = view.findViewById(R.id.tvRemoveOfferButton)
        changeOfferLayout = view.findViewById(R.id.changeOfferOption)
        // Both listeners route to onClick, which branches on the view id.
        manageButton?.setOnClickListener(this)
        removeOfferButton?.setOnClickListener(this)

        val activity = activity
        // The view models are only created for a live activity; otherwise both stay null and every
        // later ?. call on them does nothing.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            // Scoped to the activity, so this instance is the one other screens of the same
            // activity read and write.
            sharedViewModel = ViewModelProvider(activity)[ActivityViewModel::class.java]

            if (sharedViewModel == null) {
                throw Exception("Invalid Activity")
            }

            // The factory receives the same list under the same key that onCreate read it from.
            val args: MutableMap<String?, Any?> = HashMap()
            args["PayUSavedCards"] = paymentModes
            val factory = ViewModelFactory(activity.application, args)
            cardsViewModel =
                ViewModelProvider(this, factory)[SavedCardsViewModel::class.java]
        }

        // Kept in a field so the same instance can be removed in onSavedCardsUpdated and added
        // again in onTransparentLayoutVisible.
        layoutListener = GlobalLayoutListener(this)
        transparentLayout?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)

        // The setValue calls that follow store values in LiveData, which these observers receive
        // once the view lifecycle is active.
        observeViewModel()

        cardsViewModel?.let {
            // The add-card title depends on the entry point; other entry points leave it unset.
            if (initiatedFrom == "Cards") {
                it.addNewCardTitle.setValue(it.appContext.getString(R.string.payu_add_new_card_small))
            } else if (initiatedFrom == "Sodexo") {
                it.addNewCardTitle.setValue(it.appContext.getString(R.string.payu_add_new_sodexo_card_small))
            }

            if (initiatedFrom == "Cards") {
                it.showTxtViewMoreCardsSubHeader.setValue(false)
            } else if (initiatedFrom == "Sodexo") {
                it.showTxtViewMoreCardsSubHeader.setValue(false)
            }
        }

        // Manage mode shows delete icons and the manage group and hides the saved-card title and
        // the add-card row.
        if (shouldShowManageCards) {
            cardsViewModel?.run {
                enableManageMode()

                showDeleteIcon.setValue(true)
                hideSavedCardTitle.setValue(true)
                hideAddNewCard.setValue(true)
                showManageGroup.setValue(true)
            }
        }

        // A Sodexo screen starts its balance request at once; SodexoBalanceCallback receives the
        // view model.
        if (initiatedFrom == "Sodexo") {
            cardsViewModel?.run {
                SdkUiInitializer.apiLayer?.getBalanceFromSodexo(SodexoBalanceCallback(this))
            }
        }

        viewMoreCardsLayout?.setOnClickListener(ViewClickListener(this, 0))
        addNewCardHeader?.setOnClickListener(ViewClickListener(this, 1))

        // The header's visibility is fixed here in manage mode or when hiding is requested;
        // setAddNewCardHeaderVisible leaves it alone in both cases.
        if (shouldHideAddCard || shouldShowManageCards) {
            addNewCardHeader?.visibility = View.GONE
        } else {
            addNewCardHeader?.visibility = View.VISIBLE
        }

        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            savedCardsRecycler?.layoutManager = LinearLayoutManager(activity)
            // The adapter starts empty; updateAdapterList, updateSodexoList and setSavedCardsList
            // fill it later.
            val options: ArrayList<SavedCardOption> = ArrayList()
            savedCardsAdapter = SavedCardsListAdapter(this, options)
            savedCardsRecycler?.adapter = savedCardsAdapter
        }
        return view
    }


    /**
     * Observers are bound to viewLifecycleOwner, so they are removed in onDestroyView and a
     * recreated view registers them once again.
     */
    private fun observeViewModel() {
        cardsViewModel?.showDeleteIcon?.observe(viewLifecycleOwner, SavedCardsObserver(this, 18))

        cardsViewModel?.hideSavedCardTitle?.observe(viewLifecycleOwner, SavedCardsObserver(this, 6))

        cardsViewModel?.showTxtViewMoreCardsSubHeader?.observe(viewLifecycleOwner, SavedCardsObserver(this, 9))

        cardsViewModel?.showManageGroup?.observe(viewLifecycleOwner, SavedCardsObserver(this, 10))

        cardsViewModel?.hideAddNewCard?.observe(viewLifecycleOwner, SavedCardsObserver(this, 11))

        cardsViewModel?.savedCardsListData?.observe(viewLifecycleOwner, SavedCardsObserver(this, 12))

        cardsViewModel?.sodexoCardsListData?.observe(viewLifecycleOwner, SavedCardsObserver(this, 13))

        cardsViewModel?.customNoteText?.observe(viewLifecycleOwner, SavedCardsObserver(this, 14))

        cardsViewModel?.showProgress?.observe(viewLifecycleOwner, SavedCardsObserver(this, 15))

        cardsViewModel?.errorResponse?.observe(viewLifecycleOwner, SavedCardsObserver(this, 16))

        cardsViewModel?.showProgressEvent?.observe(viewLifecycleOwner, SavedCardsObserver(this, 19))

        cardsViewModel?.deleteCompleted?.observe(viewLifecycleOwner, SavedCardsObserver(this, 20))

        cardsViewModel?.savedCardsReady?.observe(viewLifecycleOwner, SavedCardsObserver(this, 21))

        cardsViewModel?.savedCardTitle?.observe(viewLifecycleOwner, SavedCardsObserver(this, 22))

        cardsViewModel?.viewMoreCardsTitle?.observe(viewLifecycleOwner, SavedCardsObserver(this, 0))

        cardsViewModel?.accessSavedOptionTitle?.observe(viewLifecycleOwner, SavedCardsObserver(this, 1))

        cardsViewModel?.siSummaryTitle?.observe(viewLifecycleOwner, SavedCardsObserver(this, 2))

        cardsViewModel?.addNewCardTitle?.observe(viewLifecycleOwner, SavedCardsObserver(this, 3))

        // These two sources belong to the activity-scoped model, so results set by other screens
        // also reach this one.
        sharedViewModel?.offerValidationResult?.observe(viewLifecycleOwner, SavedCardsObserver(this, 4))

        sharedViewModel?.offerApplied?.observe(viewLifecycleOwner, SavedCardsObserver(this, 5))

        cardsViewModel?.changeOfferEvent?.observe(viewLifecycleOwner, SavedCardsObserver(this, 7))

        cardsViewModel?.offerValidationFailure?.observe(viewLifecycleOwner, SavedCardsObserver(this, 8))

        // The vault fetched again (after a delete on the manage screen): the cards list follows it.
        if (initiatedFrom != "Sodexo") sharedViewModel?.showGlobalVaultData?.observe(viewLifecycleOwner) { cardsViewModel?.onVaultFetched(it) }
    }

    fun observeLayoutUpdates() {
        // Uses the fragment itself as the lifecycle owner, so this observer lasts until the
        // fragment is destroyed rather than until its view is, and each call registers one more
        // observer.
        cardsViewModel?.layoutUpdated?.observe(this, SavedCardsObserver(this, 17))
    }

    /**
     * Each call with true registers the screen's GlobalLayoutListener on the overlay again;
     * onSavedCardsUpdated removes it.
     */
    fun onTransparentLayoutVisible(isVisible: Boolean) {
        if (isVisible) {
            transparentLayout?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        }
    }

    fun setManageGroupVisible(isVisible: Boolean) {
        manageSavedOptionsGroup?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    fun setViewMoreCardsText(viewMoreCardsText: String) {
        this.viewMoreCardsText?.text = viewMoreCardsText
    }

    fun setViewMoreCardsVisible(isVisible: Boolean) {
        viewMoreCardsLayout?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing while shouldHideAddCard or shouldShowManageCards holds; otherwise true hides
     * the header and false shows it.
     */
    fun setAddNewCardHeaderVisible(isVisible: Boolean) {
        if (!shouldHideAddCard && !shouldShowManageCards) {
            addNewCardHeader?.visibility =
                if (isVisible) View.GONE else View.VISIBLE
        }
    }

    fun setSavedCardText(title: String) {
        savedCardText?.text = title
    }

    /**
     * True hides both the saved-card title and the Manage button; false shows both.
     */
    fun setSavedCardTextVisible(isVisible: Boolean) {
        savedCardText?.visibility =
            if (isVisible) View.GONE else View.VISIBLE
        manageButton?.visibility =
            if (isVisible) View.GONE else View.VISIBLE
    }

    fun setAccessSavedOptionText(text: String) {
        accessSavedOptionText?.text = text
    }

    /**
     * Showing the button also tints its text with the configured primary colour, falling back to
     * the colour resource.
     */
    fun setManageButtonVisible(isVisible: Boolean) {
        if (isVisible) {
            manageButton?.visibility = View.VISIBLE

            ViewUtils.updateTextColor(
                requireContext(),
                manageButton,
                SdkUiInitializer.apiLayer?.config?.primaryColor,
                R.color.one_payu_colorPrimary
            )
        } else {
            manageButton?.visibility = View.GONE
        }
    }

    /**
     * Shows the applied-offer strip only when validation is required and at least one offer key
     * exists. Keys are counted once each: entries keyed A, A and B give a count of 2, so the title
     * uses the count string and the description is hidden.
     */
    fun updateOfferSection(isOfferValidationRequired: Boolean) {
        if (isOfferValidationRequired) {
            changeOfferLayout?.visibility = View.VISIBLE

            val uniqueOffers = HashSet<String>()

            // Entries whose offerKey is null are not counted.
            InternalConfig.selectedOfferInfo?.offerMap?.values?.forEach {
                it.offerKey?.let { offerKey -> uniqueOffers.add(offerKey) }
            }

            val uniqueOffersCount = uniqueOffers.size

            if (uniqueOffersCount > 1) {
                offerTitleText?.text = requireContext().getString(
                    R.string.payu_offer_applied_text,
                    uniqueOffersCount.toString()
                )
                offerDiscText?.visibility = View.GONE
            } else if (uniqueOffersCount == 1) {
                // With one distinct key the title and description come from the map's first entry,
                // even if several entries share that key.
                val selectedOffer =
                    InternalConfig.selectedOfferInfo?.offerMap?.keys?.first()

                offerTitleText?.text =
                    InternalConfig.selectedOfferInfo?.offerMap?.get(selectedOffer)?.title

                offerDiscText?.visibility = View.VISIBLE
                offerDiscText?.text =
                    InternalConfig.selectedOfferInfo?.offerMap?.get(selectedOffer)?.description
            } else {
                changeOfferLayout?.visibility = View.GONE
            }

            // The details line depends only on the SKU flag, whatever the offer count.
            if (InternalConfig.selectedOfferInfo?.isSkuOffer == true) {
                offerDetailsText?.visibility = View.VISIBLE
            } else {
                offerDetailsText?.visibility = View.GONE
            }
        } else {
            changeOfferLayout?.visibility = View.GONE
        }
    }

    override fun quickOptionSelected(paymentOption: PaymentMode) {
        sharedViewModel?.onQuickOptionSelected(paymentOption)
    }

    /**
     * Runs only when the view model has offer validation enabled and the option has a payment
     * type. The bank name serves as the bank code, a token is sent only for saved cards, and the
     * view model itself receives the result.
     */
    override fun validateOffer(paymentOption: PaymentOption) {
        cardsViewModel?.run {
            if (isOfferValidationEnabled()) {
                val bankCode = paymentOption.bankName
                val paymentType = paymentOption.paymentType?.name
                val cardToken = if (paymentOption is SavedCardOption) {
                    paymentOption.cardToken
                } else {
                    null
                }

                if (paymentType != null) {
                    // The progress event is raised before the request so it shows while validation
                    // is pending.
                    showProgressEvent.setValue(Event(true))

                    SdkUiInitializer.apiLayer?.validateOfferDetails(
                        paymentType,
                        null,
                        bankCode,
                        cardToken,
                        offerParams(),
                        this
                    )
                }
            }
        }
    }

    override fun fetchSodexoBalance() {
        cardsViewModel?.run {
            SdkUiInitializer.apiLayer?.getBalanceFromSodexo(SodexoBalanceCallback(this))
        }
    }

    /**
     * Forwarded unchanged to the shared view model.
     */
    override fun showBottomSheet(type: PaymentType, option: PaymentOption) {
        sharedViewModel?.showBottomSheet(type, option)
    }

    /**
     * The sheet opens only for a live activity, but the selection is stored either way;
     * getInflatedView and onDeleteConfirmed both read it from the view model.
     */
    override fun onDeleteClicked(position: Int, option: SavedCardOption) {
        val layout = R.layout.layout_delete_saved_option

        val activity = activity
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            bottomSheet = RoundedCornerBottomSheet.newInstance(layout)
            bottomSheet?.show(activity.supportFragmentManager, "savedCardBottomSheet")
            bottomSheet?.setListener(this)
        }

        cardsViewModel?.run {
            selectedSavedCard = option
            selectedCardToken = option.cardToken
        }
    }

    /**
     * Expanded shows allSavedCards with delete icons; collapsed shows savedCards without them.
     */
    fun setSavedCardsList(isExpanded: Boolean) {
        if (isExpanded) {
            savedCardsAdapter?.let { adapter ->
                adapter.setSavedCardsList(cardsViewModel?.allSavedCards)
                adapter.setShowDeleteIcon(true)
                adapter.notifyDataSetChanged()
            }
        } else {
            savedCardsAdapter?.let { adapter ->
                adapter.setSavedCardsList(cardsViewModel?.savedCards)
                adapter.setShowDeleteIcon(false)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * When online, the view model becomes the delete callback and the sheet stays open until
     * dismissBottomSheet(true) closes it. When offline, the sheet is closed, a network receiver is
     * registered and a no-connection snackbar is shown.
     */
    private fun onDeleteConfirmed(bottomSheet: RoundedCornerBottomSheet, view: View) {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            if (ViewUtils.isInternetAvailable(context)) {
                ViewUtils.dismissSnackBar()
                cardsViewModel?.run {
                    showProgress.setValue(true)
                    selectedSavedCard?.let { option ->
                        SdkUiInitializer.apiLayer?.deleteSavedOption(option, this)
                    }
                }
            } else {
                bottomSheet.dismiss()
                NetworkManager.registerReceiver(requireContext().applicationContext)
                ViewUtils.showSnackBar(
                    resources.getString(R.string.payu_no_internet_connection),
                    R.drawable.payu_no_internet,
                    activity
                )
            }
        }
    }

    fun onDeleteCancelled(view: View) {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            bottomSheet?.dismiss()
        }
    }

    /**
     * A failed delete leaves the sheet open; the result goes to the shared savedOptionDeleted in
     * both cases.
     */
    fun dismissBottomSheet(response: Boolean) {
        if (response) {
            bottomSheet?.dismiss()
        }
        sharedViewModel?.savedOptionDeleted?.value = response
    }

    /**
     * Skipped when there is no shared view model or the fragment is detached. The Manage button
     * needs a non-empty list outside manage mode; a manage screen with 3 cards keeps it hidden.
     */
    fun updateAdapterList(list: ArrayList<PaymentMode>) {
        if (sharedViewModel != null && context != null) {
            savedCardsAdapter?.setSavedCardsList(list)
            savedCardsAdapter?.notifyDataSetChanged()
            setManageButtonVisible(list.isNotEmpty() && !shouldShowManageCards)
        }
    }

    /**
     * Fills the confirmation sheet for the card chosen in onDeleteClicked; with no selection, the
     * confirm and cancel buttons get no click handlers.
     */
    override fun getInflatedView(inflatedView: View, bottomSheet: RoundedCornerBottomSheet) {
        val cardIcon: ImageView = inflatedView.findViewById(R.id.ivCardIssuerIcon)
        val cardIssuer: TextView = inflatedView.findViewById(R.id.tvBankName)
        val cardScheme = inflatedView.findViewById<TextView>(R.id.tvCardScheme)
        val cardNumber: TextView = inflatedView.findViewById(R.id.tvCardNumber)
        val removeOption: TextView = inflatedView.findViewById(R.id.tvYes)
        val removeOptionCancel: Button = inflatedView.findViewById(R.id.btnNo)

        ViewUtils.updateBackgroundColor(
            requireContext(),
            removeOptionCancel,
            SdkUiInitializer.apiLayer?.config?.primaryColor,
            R.color.one_payu_colorPrimary
        )
        ViewUtils.updateButtonTextColor(
            removeOptionCancel,
            SdkUiInitializer.apiLayer?.config?.baseTextColor
        )

        cardsViewModel?.selectedSavedCard?.let { savedCardOption ->
            cardNumber.text = Utils.getFormattedString(
                savedCardOption.cardNumber,
                savedCardOption.cardBinInfo?.cardScheme
            )
            // The bank name is shown unless it is null, empty, or the text "null" in any case
            // after trimming; otherwise the issuer line is hidden.
            if (!savedCardOption.bankName.isNullOrEmpty() && !savedCardOption.bankName!!.trim()
                    .equals("null", ignoreCase = true)
            ) {
                cardIssuer.text = savedCardOption.bankName
            } else {
                cardIssuer.visibility = View.GONE
            }
            cardScheme.text = savedCardOption.cardBinInfo?.cardType?.typeName
            cardScheme.visibility = View.VISIBLE

            // The placeholder drawable goes into the request alongside the card;
            // ImageFetchListener receives the icon view.
            val param = ImageParam(
                savedCardOption,
                true,
                R.drawable.payu_cards_placeholder
            )
            SdkUiInitializer.apiLayer?.getImageForPaymentOption(
                param,
                ImageFetchListener(cardIcon)
            )

            // The sheet is passed along so the offline branch of onDeleteConfirmed can close it.
            removeOption.setOnClickListener { v: View -> onDeleteConfirmed(bottomSheet, v) }

            removeOptionCancel.setOnClickListener(ViewClickListener(this, 2))
        }
    }

    override fun bottomSheetAttach() {
        // impl not required
    }

    override fun bottomSheetDetach() {
        // impl not required
    }

    override fun handleBottomSheetClose() {
        // impl not required
    }

    fun showErrorSnackBar(response: ErrorResponse) {
        ViewUtils.showSnackBar(response.errorMessage, R.drawable.payu_cards, activity)
    }

    /**
     * Ignored unless the screen was opened for Sodexo and is still attached.
     */
    fun updateSodexoList(list: ArrayList<SavedCardOption>) {
        if (context != null) {
            if (initiatedFrom == "Sodexo") {
                savedCardsAdapter?.setSavedCardsList(list)
                savedCardsAdapter?.notifyDataSetChanged()
            }
        }
    }

    fun toggleProgressDialog(show: Boolean) {
        if (show) {
            ViewUtils.showProgressDialog(context)
        } else {
            ViewUtils.hideProgressDialog()
        }
    }

    /**
     * Only collapsing triggers a re-layout, using the height stored by onSavedCardsUpdated.
     */
    fun onCardsExpandedChanged(isExpanded: Boolean) {
        if (!isExpanded) {
            cardsViewModel?.updateSavedCardsView(cardHeight!!, initiatedFrom)
        }
    }

    /**
     * Picks the ViewUtils height setter that matches whether the add-card row is shown. It then
     * removes the layout listener, so this work runs once per registration;
     * onTransparentLayoutVisible(true) registers the listener again.
     */
    fun onSavedCardsUpdated(isVisible: Boolean) {
        if (isVisible) {
            cardHeight = cardsViewModel?.savedCardsHeight
            if (shouldHideAddCard || shouldShowManageCards) {
                ViewUtils.setSavedCardHeight(cardHeight)
            } else {
                ViewUtils.setSavedCardHeightWithAddCard(cardHeight)
            }

            transparentLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)

            // The title depends on shouldHideAddCard, and the custom note comes from the config
            // for SODEXO or CARD by entry point.
            cardsViewModel?.let {
                if (shouldHideAddCard) {
                    it.savedCardTitle.setValue(it.appContext.getString(R.string.payu_saved_option))
                } else {
                    it.savedCardTitle.setValue(it.appContext.getString(R.string.payu_saved_card))
                }

                if (initiatedFrom == "Sodexo") {
                    it.customNoteText.setValue(
                        Utils.getCustomeNoteDetails(
                            PaymentType.SODEXO,
                            SdkUiInitializer.apiLayer?.config?.customNoteDetails
                        )
                    )
                } else {
                    it.customNoteText.setValue(
                        Utils.getCustomeNoteDetails(
                            PaymentType.CARD,
                            SdkUiInitializer.apiLayer?.config?.customNoteDetails
                        )
                    )
                }
            }
            cardsViewModel?.updateSavedCardsView(cardHeight!!, initiatedFrom)
        }
    }

    /**
     * With add-card hidden it only signals that saved options changed. Otherwise, when
     * showSavedCards is true, it signals the change and replaces this screen with a CardFragment
     * for the same entry point, tagged "ReplacedFragment" and kept off the back stack; when false
     * it does nothing.
     */
    fun handleOfferChange(showSavedCards: Boolean) {
        if (shouldHideAddCard) {
            sharedViewModel?.savedOptionsChanged?.setValue(true)
            sharedViewModel?.savedOptionsChanged?.setValue(true)
        } else if (showSavedCards) {
            sharedViewModel?.savedOptionsChanged?.setValue(true)
            sharedViewModel?.fragmentToLoad?.let {
                val fragmentModel = FragmentModel()

                val cardFragment = CardFragment()
                val bundle = Bundle()
                bundle.putSerializable("initiated_from", initiatedFrom)
                cardFragment.arguments = bundle
                fragmentModel.fragment = cardFragment
                fragmentModel.addToBackStack = false
                fragmentModel.tag = "ReplacedFragment"
                it.setValue(fragmentModel)
            }
        }
    }

    /**
     * Empty event content maps to false.
     */
    fun onShowChangeOffer(it: Event<*>) {
        sharedViewModel?.showChangeOfferView((it.contentIfNotHandled as Boolean?) ?: false)
    }

    /**
     * The snackbar appears only when the event content is true and the user picked an offer; it
     * shows the failure reason or a default text.
     */
    fun showOfferFailure(it: Pair<Event<*>, *>?) {
        if (it?.first?.contentIfNotHandled == true) {
            if (InternalConfig.userSelectedOfferInfo != null) {
                ViewUtils.showSnackBar(
                    InternalConfig.selectedOfferInfo?.failureReason
                        ?: requireContext().getString(R.string.payu_offer_not_applicable_on_this),
                    R.drawable.verification,
                    requireActivity(),
                    R.color.payu_color_FCE9E9
                )
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Opens a fresh instance in manage mode with the view model's savedCards and the same
            // hide-add-card flag. It requires a non-empty paymentModes and logs analytics with the
            // first mode's type.
            R.id.tvManage -> {
                val activity = activity
                if (activity != null && !activity.isFinishing) {
                    if (paymentModes.size > 0) {
                        sharedViewModel?.fragmentToLoad?.let {
                            val fragmentModel = FragmentModel()

                            val savedCardsFragment = SavedCardsFragment()
                            val args = Bundle()
                            args.putParcelableArrayList(
                                "PayUSavedCards",
                                cardsViewModel?.savedCards
                            )
                            args.putBoolean(
                                "should_hide_add_card",
                                shouldHideAddCard
                            )
                            args.putBoolean(
                                "should_show_manage_cards",
                                true
                            )
                            savedCardsFragment.arguments = args
                            fragmentModel.fragment = savedCardsFragment
                            AnalyticsUtils.logManageCard(
                                activity.applicationContext,
                                "Manage Cards",
                                paymentModes[0].type
                            )

                            it.setValue(fragmentModel)
                        }
                    }
                }
            }

            // Both false values go to showChangeOfferView to dismiss the applied offer.
            R.id.tvRemoveOfferButton -> {
                sharedViewModel?.showChangeOfferView(false, false)
            }
        }
    }

    fun onViewMoreClicked(view: View?) {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            viewMoreCardsText?.text.toString()
                .equals(activity.applicationContext.getString(R.string.payu_view_more_cards))
        }


        // The current label text goes to the view model, which decides from it whether to expand
        // or collapse.
        cardsViewModel?.onViewMoreClicked(viewMoreCardsText?.text.toString())
    }

    /**
     * Shown only for a non-empty title outside manage mode; nothing here hides it again.
     */
    fun showSiSummaryTitle(title: String) {
        if (title.isNotEmpty() && !shouldShowManageCards) {
            siSummaryTitleLayout?.visibility = View.VISIBLE
            siSummaryTitle?.text = title
        }
    }

    /**
     * Shows the dialog only when the unhandled content is true; any other content, including null,
     * hides it.
     */
    fun toggleProgressEvent(it: Event<*>) {
        if (it.contentIfNotHandled == true) {
            ViewUtils.showProgressDialog(context)
        } else {
            ViewUtils.hideProgressDialog()
        }
    }

    /**
     * Analytics needs a live activity, but navigation happens regardless; the CardFragment gets
     * the same entry point, and the type and label follow it.
     */
    fun onAddCardClicked(view: View?) {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            AnalyticsUtils.logCardsL2ClickEvents(
                activity.applicationContext,
                "Add Card",
                false
            )
        }
        val fragment = CardFragment()
        val bundle = Bundle()
        bundle.putSerializable("initiated_from", initiatedFrom)
        fragment.arguments = bundle

        if (initiatedFrom == "Sodexo") {
            sharedViewModel?.loadFragment(
                fragment,
                "SODEXO",
                PaymentType.SODEXO
            )
        } else {
            sharedViewModel?.loadFragment(fragment, "ADD CARD", PaymentType.CARD)
        }
    }

    /**
     * Clears the snackbar and progress dialog so they do not outlive the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ViewUtils.dismissSnackBar()
        ViewUtils.hideProgressDialog()
    }

    /**
     * Resets both stored heights in ViewUtils to 0 once the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        ViewUtils.setSavedCardHeight(0)
        ViewUtils.setSavedCardHeightWithAddCard(0)
    }

    companion object
}
