/*
 * Holds the saved-card screen's list state. Saved cards and meal cards are split by type from the
 * PayUSavedCards argument. updateSavedCardsView publishes the visible slice of whichever list the
 * screen names ("Sodexo" or otherwise) to the matching LiveData, and the expanded flag decides
 * whether that slice is two cards or all of them. The view model listens for offer checks and card
 * deletion, and a successful delete or a changed vault list replaces allSavedCards and savedCards
 * together. An observer on the network-restored signal, registered in init and removed in
 * onCleared, resends the delete for the selected card.
 */
package com.payu.ui.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.NetworkManager
import com.payu.ui.model.utils.Utils

/**
 * The saved cards (or meal cards) screen: the list shown (two cards, or all when expanded),
 * titles, the offer check and the deletion of the selected card.
 */
class SavedCardsViewModel(application: Application, args: Map<String, Any?>) :
    AndroidViewModel(application), OnValidateOfferListener, OnDeleteSavedOptionListener {

    val appContext: Context = application
    val addNewCardTitle = MutableLiveData<String>()
    val showTxtViewMoreCardsSubHeader = MutableLiveData<Boolean>()
    val showDeleteIcon = MutableLiveData<Boolean>()
    val hideSavedCardTitle = MutableLiveData<Boolean>()
    val hideAddNewCard = MutableLiveData<Boolean>()
    val showManageGroup = MutableLiveData<Boolean>()
    val savedCardsListData = MutableLiveData<ArrayList<PaymentMode>>()
    val sodexoCardsListData = MutableLiveData<ArrayList<SavedCardOption>>()
    val customNoteText = MutableLiveData<String?>()
    val showProgress = MutableLiveData<Boolean>()
    val errorResponse = MutableLiveData<ErrorResponse>()
    val showProgressEvent = MutableLiveData<Event<Boolean>>()
    val deleteCompleted = MutableLiveData<Boolean>()
    val savedCardsReady = MutableLiveData<Boolean>()
    val savedCardTitle = MutableLiveData<String>()
    val viewMoreCardsTitle = MutableLiveData<String>()
    val accessSavedOptionTitle = MutableLiveData<String>()
    val siSummaryTitle = MutableLiveData<String>()
    val changeOfferEvent = MutableLiveData<Event<Boolean>>()
    val offerValidationFailure = MutableLiveData<Pair<Event<Boolean>, String?>>()
    /** Set once the screen is laid out: the screen then sizes and fills the list. */
    val layoutUpdated = MutableLiveData(true)

    /**
     * A missing argument, or one of another type, gives an empty list; the element type is not
     * checked, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    private val modes = args["PayUSavedCards"] as? ArrayList<PaymentMode> ?: ArrayList()
    var savedCards: ArrayList<PaymentMode> = ArrayList(modes.filter { it.type == PaymentType.CARD })
    /**
     * Starts as the same list object as savedCards; later updates assign both to one new list
     * together.
     */
    var allSavedCards: ArrayList<PaymentMode> = savedCards
    private val mealCards = ArrayList(modes.filter { it.type == PaymentType.SODEXO })
    var selectedSavedCard: SavedCardOption? = null
    var selectedCardToken: String? = null
    private var expanded = false
    private var initiatedFrom = "Cards"
    /**
     * Rows times a fixed row height: three cards collapsed show two rows, so 2 × 56 = 112.
     */
    val savedCardsHeight: Int get() = ROW_HEIGHT * visibleCount()

    /** A delete that failed offline is sent again when the network returns. */
    private val retryDelete = Observer<Event<Boolean>> { event ->
        val card = selectedSavedCard
        // Only a true content from getContentIfNotHandled resends, and only when a card is
        // selected.
        if (card != null && event.getContentIfNotHandled() == true) {
            showProgress.value = true
            SdkUiInitializer.apiLayer?.deleteSavedOption(card, this)
        }
    }

    init {
        // observeForever has no lifecycle owner, so the observer stays registered until onCleared
        // removes it.
        NetworkManager.networkRestored.observeForever(retryDelete)
        if (Utils.isSiTxn()) siSummaryTitle.value = appContext.getString(R.string.payu_si_summary)
    }

    override fun onCleared() {
        NetworkManager.networkRestored.removeObserver(retryDelete)
    }

    private fun visibleCount(): Int {
        // Counts from the list named by the last updateSavedCardsView call; initiatedFrom starts
        // as "Cards", so the saved-card list is counted until then.
        val all = if (initiatedFrom == "Sodexo") mealCards.size else allSavedCards.size
        // Collapsed shows at most two: five cards give 2 and one card gives 1; expanded, five give
        // 5.
        return if (expanded) all else minOf(all, VISIBLE_CARDS)
    }

    fun enableManageMode() {
        // Only the flag and the title change here; the list is republished on the next
        // updateSavedCardsView.
        expanded = true
        accessSavedOptionTitle.value = appContext.getString(R.string.payu_manage_saved_cards)
    }

    fun isOfferValidationEnabled(): Boolean = InternalConfig.isOfferEnabled

    fun offerParams(): HashMap<String, Any?> = hashMapOf(
        "amount" to SdkUiInitializer.apiLayer?.payUPaymentParams?.amount,
        "offerKey" to InternalConfig.userSelectedOfferInfo?.offerKey
    )

    /** Shows the cards that fit (two, or all when expanded) and the view more / less label. */
    @Suppress("UNCHECKED_CAST")
    fun updateSavedCardsView(height: Int, initiatedFrom: String) {
        // Stored first, because visibleCount reads it to pick which list to count.
        this.initiatedFrom = initiatedFrom
        val all = if (initiatedFrom == "Sodexo") mealCards else allSavedCards
        val shown = ArrayList(all.take(visibleCount()))
        // Each list goes to its own LiveData, so the other one keeps its last value.
        if (initiatedFrom == "Sodexo") sodexoCardsListData.value = shown as ArrayList<SavedCardOption>
        else savedCardsListData.value = shown
        // The view more / less link shows only with more than two cards and the manage group not
        // showing; three cards with manage hidden show it.
        showTxtViewMoreCardsSubHeader.value = all.size > VISIBLE_CARDS && showManageGroup.value != true
        viewMoreCardsTitle.value = appContext.getString(
            if (expanded) R.string.payu_view_less_cards else R.string.payu_view_more_cards
        )
    }

    /** The label tells the way: "view more" expands the list, anything else collapses it. */
    fun onViewMoreClicked(label: String) {
        // Any other label, such as the view less text, collapses the list.
        expanded = label == appContext.getString(R.string.payu_view_more_cards)
        // A collapse does not republish here; only savedCardsReady turns false.
        if (expanded) updateSavedCardsView(savedCardsHeight, initiatedFrom)
        savedCardsReady.value = expanded
    }

    /** The meal card's balance arrived: it is shown on its row. */
    fun onSodexoBalance(balance: String) {
        // Every meal card whose first option detail is a SodexoCardOption gets the same balance
        // and fetchedStatus 1.
        mealCards.forEach { mode ->
            (mode.optionDetail?.firstOrNull() as? SodexoCardOption)?.let {
                it.balance = balance
                it.fetchedStatus = 1
            }
        }
        // Republishes the meal list, which also sets initiatedFrom to "Sodexo".
        updateSavedCardsView(savedCardsHeight, "Sodexo")
    }

    override fun showProgressDialog(showDialog: Boolean) {
        showProgressEvent.value = Event(showDialog)
    }

    override fun onError(errorResponse: ErrorResponse) {
        // Clears the delete progress flag; offer and balance errors land here as well.
        showProgress.value = false
        this.errorResponse.value = errorResponse
    }

    override fun onValidateOfferResponse(isValid: Boolean) {
        showProgressEvent.value = Event(false)
        // A failure carries the selected offer's reason, which may be null.
        if (isValid) changeOfferEvent.value = Event(true)
        else offerValidationFailure.value = Pair(Event(true), InternalConfig.selectedOfferInfo?.failureReason)
    }

    /** A deleted card leaves every list; the sheet closes. */
    override fun onDeleteSavedOptionResponse(isDeleted: Boolean) {
        showProgress.value = false
        if (isDeleted) {
            val deleted = selectedSavedCard
            // Matched by identity against each mode's first option detail, not by equality.
            val remaining = ArrayList(allSavedCards.filter { it.optionDetail?.firstOrNull() !== deleted })
            allSavedCards = remaining
            savedCards = remaining
            selectedSavedCard = null
            selectedCardToken = null
            updateSavedCardsView(savedCardsHeight, initiatedFrom)
        }
        // Sent on failure too, as false, so the screen learns that the delete ended.
        deleteCompleted.value = isDeleted
    }

    /** The vault's options as fetched: when its cards are other ones (not only reordered), they are listed. */
    fun onVaultFetched(modes: ArrayList<PaymentMode>) {
        val cards = ArrayList(modes.filter { it.type == PaymentType.CARD })
        // Compared as sets, so the same cards in another order cause no update.
        if (cards.toSet() == allSavedCards.toSet()) return
        allSavedCards = cards
        savedCards = cards
        updateSavedCardsView(savedCardsHeight, initiatedFrom)
    }

    companion object {
        /**
         * Number of cards shown while the list is collapsed.
         */
        private const val VISIBLE_CARDS = 2
        /**
         * Per-row height multiplied into savedCardsHeight.
         */
        private const val ROW_HEIGHT = 56
    }
}

/** Hands the meal card's balance, or the failure, to the cards screen's view model. */
class SodexoBalanceCallback(private val viewModel: SavedCardsViewModel) :
    com.payu.base.listeners.OnFetchBalanceListener {
    /**
     * Forwards each callback unchanged; progress and errors reach the same LiveData as deletes and
     * offers.
     */
    override fun onBalanceFetched(balance: String) = viewModel.onSodexoBalance(balance)
    override fun showProgressDialog(showDialog: Boolean) = viewModel.showProgressDialog(showDialog)
    override fun onError(errorResponse: ErrorResponse) = viewModel.onError(errorResponse)
}
