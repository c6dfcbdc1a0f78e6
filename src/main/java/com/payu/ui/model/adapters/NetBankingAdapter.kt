/*
 * Builds one flat row list from three sources: the section objects the screen adds, the banks of
 * the payment type filtered by the search text, and the offers list. Every setter changes state
 * and then rebuilds that list through refresh, which redraws the whole view. Row view types are
 * layout ids, so onCreateViewHolder inflates the type directly. A bank tap keeps one selected
 * bank, tells the listener and asks for its offer to be checked; the answer comes back through
 * onValidateOfferResponse, which prices the selection again. Paying pushes the option into the API
 * layer's payment state.
 */
package com.payu.ui.model.adapters

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.BottomSheetType
import com.payu.base.models.EMIOption
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.listeners.BottomSheetValidateApiListener
import com.payu.ui.model.listeners.BottomSheetValidateResultListener
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnBankAdapterListener
import com.payu.ui.model.listeners.OnNetBankingAdapterListener
import com.payu.ui.model.listeners.OnOfferDetailsListener
import com.payu.ui.model.listeners.ValidateOfferResultListener
import com.payu.ui.model.models.AdapterViewSections
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.customViews.BankDownSheetHolder
import com.payu.ui.view.customViews.BottomSheet

/**
 * The bank list: the sections the screen adds (TPV accounts, currency choice, offer, summary,
 * UPI-id row, top banks, search unless hidden) above the banks of the payment type, filtered by
 * the search text. A tap selects a bank (its Pay button shows) and validates the offer on it; EMI options
 * open their tenures or sub-list; a bank that is down opens the bank-down sheet.
 */
class NetBankingAdapter(
    private val paymentState: PaymentState?,
    private val bankListener: OnBankAdapterListener,
    private val offerDetailsListener: OnOfferDetailsListener,
    private val offerApplyListener: OfferApplyListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ValidateOfferResultListener {

    /**
     * Set only when the bank listener also implements the net-banking interface. Otherwise
     * keyboard hiding, the alive check before paying and sheet hiding are skipped.
     */
    private val netBankingListener = bankListener as? OnNetBankingAdapterListener
    /**
     * Kept in the order added, duplicates allowed; refresh sorts them into screen order and may
     * hide some.
     */
    private val sections = ArrayList<AdapterViewSections>()
    private var banks = ArrayList<PaymentOption>()
    private var offers = ArrayList<OfferInfo>()
    /**
     * The flat list the RecyclerView shows, rebuilt by refresh; every position and indexOf lookup
     * refers to it.
     */
    private var rows: List<Any> = emptyList()
    /**
     * Search text; matching trims it and ignores case, and an empty text matches every bank.
     */
    private var query = ""
    /**
     * Header above the bank rows, shown only when it is set and at least one bank matches.
     */
    private var allBanksText: String? = null
    private var hideSearchView = false
    private var displayTopBanks = true
    /**
     * Both flags gate extras of the UPI-id row: the offer tag and the sub text.
     */
    private var showOfferViewInUpiCollect = false
    private var showTezOmniView = false
    private var tpvShowInfo = false
    private var tpvIsUpi = false
    /**
     * The one bank whose Pay button shows. It is compared by identity, so it stays selected only
     * while that same object is in the bank list.
     */
    private var selected: PaymentOption? = null

    /**
     * Binding finds views in itemView by id, so the holder carries no fields.
     */
    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    fun addSection(section: AdapterViewSections) {
        sections.add(section)
        refresh()
    }

    /**
     * ArrayList.remove drops only the first section equal to the argument.
     */
    fun removeSections(section: AdapterViewSections) {
        sections.remove(section)
        refresh()
    }

    /**
     * Earlier TopBanks sections are dropped first, so this call leaves exactly one.
     */
    fun updateTopBanks(section: AdapterViewSections.TopBanks) {
        sections.removeAll { it is AdapterViewSections.TopBanks }
        addSection(section)
    }

    /**
     * The flags are stored before the section is re-added, so the rebuild binds the info text with
     * the new values.
     */
    fun setTpvAccountInfoView(section: AdapterViewSections.TpvAccountView, showInfo: Boolean, isUpi: Boolean) {
        tpvShowInfo = showInfo
        tpvIsUpi = isUpi
        sections.removeAll { it is AdapterViewSections.TpvAccountView }
        addSection(section)
    }

    /**
     * setOfferListData and setSkuOfferListData both replace the same offers list, so the later
     * call wins. setClearBankAdapter also drops the selection, while setBankListData keeps it.
     */
    fun setShowOfferViewInUPICollect(show: Boolean) = update { showOfferViewInUpiCollect = show }
    fun setShowTezOmniView(show: Boolean) = update { showTezOmniView = show }
    fun setOfferListData(list: ArrayList<OfferInfo>) = update { offers = list }
    fun setSkuOfferListData(list: ArrayList<OfferInfo>) = update { offers = list }
    fun setHideSearchView(hide: Boolean) = update { hideSearchView = hide }
    fun setAllBanksText(text: String) = update { allBanksText = text }
    fun setDisplayTopBanks(display: Boolean) = update { displayTopBanks = display }
    fun setResetBankSelection() = update { selected = null }
    fun setClearBankAdapter() = update { banks = ArrayList(); selected = null }
    fun setBankListData(list: ArrayList<PaymentOption>) = update { banks = list }

    /** The offer changed: the rows and the offer strip show the new one. */
    fun setOfferUpdated(updated: Boolean) {
        // False leaves the rows as they are.
        if (updated) refresh()
    }

    private fun update(change: () -> Unit) {
        change()
        refresh()
    }

    /** Sections in screen order, then the header and the banks that match the search, then offers. */
    private fun refresh() {
        // Position in this list is the sort key. A section of a class not listed gets -1 and sorts
        // first, and sortedBy is stable, so sections of one class keep the order they were added
        // in.
        val order = listOf(
            AdapterViewSections.TpvAccountView::class, AdapterViewSections.Offer::class,
            AdapterViewSections.Summary::class, AdapterViewSections.AddNewCard::class,
            AdapterViewSections.TopBanks::class, AdapterViewSections.SearchSection::class
        )
        // TopBanks drops out while displayTopBanks is false, and SearchSection while
        // hideSearchView is true.
        val shown = sections.filter { displayTopBanks || it !is AdapterViewSections.TopBanks }
            .filter { !hideSearchView || it !is AdapterViewSections.SearchSection }
            .sortedBy { section -> order.indexOfFirst { it.isInstance(section) } }
        // For example, the query " city " trims to "city" and matches both "City Bank" and "Old
        // city bank".
        val matching = banks.filter { it.bankName.contains(query.trim(), ignoreCase = true) }
        // For example, two sections, three matching banks and one offer give 2 + 1 header + 3 + 1
        // = 7 rows. With no match the header is dropped, leaving 2 + 0 + 1 = 3.
        rows = shown + listOfNotNull(allBanksText.takeIf { matching.isNotEmpty() }) + matching + offers
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    /**
     * The layout id doubles as the view type, so onCreateViewHolder can inflate it. Summary and
     * the header string share the text-row layout, while AddNewCard, OfferInfo and anything else
     * get the option-row layout.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is AdapterViewSections.TpvAccountView -> R.layout.nb_tpv_accounts
        is AdapterViewSections.Offer -> R.layout.payu_offer_strip
        is AdapterViewSections.SearchSection -> R.layout.nb_search
        is AdapterViewSections.TopBanks -> R.layout.nb_top_banks
        is AdapterViewSections.Summary, is String -> R.layout.nb_text_row
        is PaymentOption -> R.layout.nb_bank_item
        else -> R.layout.payu_option_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // Only the search row gets a watcher, added once at inflation, so rebinding a recycled
        // search row adds no second watcher.
        if (viewType == R.layout.nb_search) {
            view.findViewById<EditText>(R.id.search_src_text).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The equality check breaks the loop in which a rebind writes the same text
                    // back and would start another rebuild.
                    if (s.toString() != query) update { query = s.toString() }
                }
            })
        }
        return Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val row = rows[position]) {
            is AdapterViewSections.TpvAccountView -> bindTpv(view, row)
            is AdapterViewSections.Offer -> bindOffer(view)
            is AdapterViewSections.SearchSection -> view.findViewById<EditText>(R.id.search_src_text).let {
                // Writes only when the text differs from the query, so a rebind during typing does
                // not reset the field or fire another text event.
                if (it.text.toString() != query) it.setText(query)
            }
            is AdapterViewSections.TopBanks -> bindTopBanks(view, row)
            is AdapterViewSections.Summary -> view.findViewById<TextView>(R.id.tvNbText).text = row.text
            is String -> view.findViewById<TextView>(R.id.tvNbText).text = row
            is AdapterViewSections.AddNewCard -> bindAddNewCard(OptionRowHolder(view), row)
            is PaymentOption -> bindBank(holder, row)
            is OfferInfo -> bindOfferRow(OptionRowHolder(view), row)
        }
    }

    private fun bindTpv(view: View, section: AdapterViewSections.TpvAccountView) {
        // The info text shows only when tpvShowInfo is set, and its wording depends on whether the
        // flow is UPI.
        view.findViewById<TextView>(R.id.tvTpvInfo).apply {
            visibility = if (tpvShowInfo) View.VISIBLE else View.GONE
            setText(if (tpvIsUpi) R.string.payu_tpv_info_upi else R.string.payu_tpv_info_summary)
        }
        val list = view.findViewById<LinearLayout>(R.id.llTpvAccounts)
        // Cleared first because the row can be rebound; without this the accounts would be listed
        // again.
        list.removeAllViews()
        // Only PaymentOption entries are listed, and a missing IFSC prints as an empty string.
        section.accounts.filterIsInstance<PaymentOption>().forEach { account ->
            list.addView(TextView(view.context).apply {
                text = view.context.getString(R.string.payu_tpv_account, account.accountNumber, account.ifscCode.orEmpty())
            })
        }
    }

    private fun bindOffer(view: View) {
        // The strip reads the app-wide selected offer, not the adapter's offers list, and shows
        // the first entry of its offer map. With no offer, the title and text are set to null.
        val offer = InternalConfig.selectedOfferInfo
        val info = offer?.offerMap?.values?.firstOrNull()
        view.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tvOfferTitle).text = info?.title
        view.findViewById<TextView>(R.id.tvOfferDisc).text = info?.description
        view.findViewById<TextView>(R.id.tvOfferDetails).apply {
            // The details link shows only for a SKU offer and opens the SKU sheet.
            visibility = if (offer?.isSkuOffer == true) View.VISIBLE else View.GONE
            setOnClickListener { bankListener.showSkuBottomSheet(false) }
        }
        view.findViewById<TextView>(R.id.tvRemoveOfferButton).setOnClickListener {
            offerApplyListener.removeOffer(false)
            // After removal the selected bank is priced again without the offer, and the rows are
            // rebuilt.
            reprice()
        }
    }

    private fun bindTopBanks(view: View, section: AdapterViewSections.TopBanks) {
        val tiles = view.findViewById<LinearLayout>(R.id.llTopBanks)
        // Rebuilt from scratch on each bind, one tile per bank. Width 0 with weight 1 gives every
        // tile an equal share of the row.
        tiles.removeAllViews()
        section.banks.forEach { bank ->
            val tile = OptionRowHolder(OptionRowHolder.inflate(tiles))
            tile.name.text = bank.bankName
            tile.icon.setImageResource(OptionRowHolder.iconFor(bank.paymentType))
            bindDown(tile, bank)
            tile.itemView.setOnClickListener {
                // A down bank only shows a snack bar. A bank that is up opens its sheet, but only
                // while the activity is alive.
                if (bank.isBankDown) {
                    section.netBankingListener.showSnackBar(
                        view.context.getString(R.string.payu_bank_down), R.drawable.payu_error, R.color.payu_color_FCE9E9
                    )
                } else if (section.netBankingListener.isActivityAlive()) {
                    showTopBankSheet(section, bank, view)
                }
            }
            tiles.addView(tile.itemView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /** A top bank's sheet: its offer is validated there, and proceed pays with it. */
    private fun showTopBankSheet(section: AdapterViewSections.TopBanks, bank: PaymentOption, view: View) {
        // The bank is reported as selected, with the current auto-apply flag, before the sheet
        // opens.
        section.bankListener.itemSelected(bank, isAutoApply(), false)
        BottomSheet.BottomSheetBuilder(section.fragmentManager, "TopBankSheet")
            .setButtonTextLabel(bank.bankName)
            .withType(BottomSheetType.L2_TOP_BANKS)
            .withL1OptionSubText(view.context.getString(R.string.payu_pay_using_nb_text))
            .setImageUrl(bank.imageURL)
            .setPaymentOption(bank)
            .setOfferApplyListener(offerApplyListener)
            .setValidateListener(object : BottomSheetValidateApiListener {
                override fun validate(paymentOption: PaymentOption?, listener: BottomSheetValidateResultListener) {
                    // With a null option no result is sent back to the sheet.
                    paymentOption ?: return
                    section.bankListener.validateOffer(paymentOption, object : ValidateOfferResultListener {
                        // The offer check's answer goes straight to the sheet's own listener.
                        override fun onValidateOfferResponse(isValid: Boolean) = listener.onValidateResultListener(isValid)
                    })
                }
            })
            .setOnProceedClickListener { pay(it, bank) }
            .setCancelable(true)
            .build()
    }

    private fun bindAddNewCard(row: OptionRowHolder, section: AdapterViewSections.AddNewCard) {
        row.name.text = section.title
        // The UPI-id row names the phone number only where a phone can be collected from.
        row.subText.text = section.subTitle
        // The sub text shows on the currency row, or on any row of this kind while showTezOmniView
        // is set.
        row.subText.visibility = if (section.isCurrency || showTezOmniView) View.VISIBLE else View.GONE
        row.icon.setImageResource(section.icon ?: R.drawable.payu_upi)
        // The offer tag needs both the section's own flag and the adapter-wide
        // showOfferViewInUpiCollect.
        row.offer.visibility = if (section.showOfferView && showOfferViewInUpiCollect) View.VISIBLE else View.GONE
        row.itemView.isEnabled = section.isEnabled
        // The currency row tells the amount in the payment's currency; the UPI-id row opens its screen.
        row.itemView.setOnClickListener { if (!section.isCurrency) bankListener.addNewCard() }
    }

    /**
     * Reuses the sub text as a red bank-down notice and dims the row to half opacity. A bank that
     * is up gets full opacity and a hidden sub text, which resets a recycled row.
     */
    private fun bindDown(row: OptionRowHolder, option: PaymentOption) {
        row.subText.visibility = if (option.isBankDown) View.VISIBLE else View.GONE
        row.subText.setText(R.string.payu_bank_is_down)
        row.subText.setTextColor(ContextCompat.getColor(row.itemView.context, R.color.payu_color_de350b))
        row.itemView.alpha = if (option.isBankDown) 0.5f else 1f
    }

    private fun bindBank(holder: RecyclerView.ViewHolder, option: PaymentOption) {
        val row = OptionRowHolder(holder.itemView)
        row.name.text = option.bankName
        row.icon.setImageResource(OptionRowHolder.iconFor(option.paymentType))
        bindDown(row, option)
        // The offer tag shows on the selected bank only once the app-wide selected offer is valid.
        row.offer.visibility = if (option === selected && InternalConfig.selectedOfferInfo?.isValid == true) View.VISIBLE else View.GONE
        val payButton = holder.itemView.findViewById<Button>(R.id.btnNbPay)
        payButton.visibility = if (option === selected) View.VISIBLE else View.GONE
        payButton.setOnClickListener { pay(it, option) }
        holder.itemView.setOnClickListener { onBankClicked(it, option) }
    }

    private fun onBankClicked(view: View, option: PaymentOption) {
        // Hides the keyboard before acting on the tap, when the listener supports it.
        netBankingListener?.clearFocus { netBankingListener.getCurrentFocus()?.let { ViewUtils.hideSoftKeyboard(it) } }
        when {
            // Order matters: a down bank opens the bank-down sheet even if it is an EMI option or
            // already selected.
            option.isBankDown -> (view.context as? FragmentActivity)?.let {
                BankDownSheetHolder.BankDownSheetListener(it.supportFragmentManager, "BankDownSheet").build().show()
            }
            // In an EMI flow (a state to fill in next) the progress shows while the tenures open.
            option is EMIOption || option.paymentType == PaymentType.EMI -> bankListener.emiSelected(option, paymentState != null)
            // Tapping the selected bank again clears the selection, tells the listener, drops the
            // offer and rebuilds every row.
            option === selected -> {
                selected = null
                bankListener.itemUnSelected(isAutoApply())
                offerDetailsListener.removeOffer()
                refresh()
            }
            else -> {
                // The old position is found before the selection moves, so that row can lose its
                // Pay button; it is -1 when nothing was selected.
                val previous = selected?.let { rows.indexOf(it) } ?: -1
                selected = option
                bankListener.itemSelected(option, isAutoApply(), false)
                // This adapter is the result listener, so the answer comes back to
                // onValidateOfferResponse.
                bankListener.validateOffer(option, this)
                val position = rows.indexOf(option)
                // Both redraws are posted to the main looper rather than run inside the click. For
                // example, moving the selection from row 3 to row 5 redraws 5 and then 3. A
                // position of -1 from a failed lookup is ignored by refreshRow.
                Handler(Looper.getMainLooper()).post { refreshRow(this, position) }
                if (previous >= 0) Handler(Looper.getMainLooper()).post { refreshRow(this, previous) }
            }
        }
    }

    /** An offer of the offers list (a SKU offer's row names its item); a tap picks it, or drops the one picked. */
    private fun bindOfferRow(row: OptionRowHolder, offer: OfferInfo) {
        val picked = InternalConfig.userSelectedOfferInfo
        // An offer counts as chosen when its key and its SKU id both match the user's pick. Two
        // null SKU ids count as equal, so an offer without a SKU matches on its key alone.
        val chosen = picked?.offerKey == offer.offerKey && picked?.sku?.skuId == offer.sku?.skuId
        row.name.text = offer.title
        row.subText.text = offer.sku?.skuName ?: offer.description
        row.subText.visibility = View.VISIBLE
        row.offer.visibility = if (chosen) View.VISIBLE else View.GONE
        row.itemView.setOnClickListener {
            // Tapping the chosen offer asks the listener to drop the offers. Tapping another
            // stores it as the user's pick, then has the listener take it up and update the offer.
            if (chosen) {
                offerDetailsListener.removeOffers()
            } else {
                InternalConfig.userSelectedOfferInfo = offer
                offerDetailsListener.updateSelectedOfferForUserSelected()
                offerDetailsListener.updateOffer()
            }
            // Rebuilt at once so the tag moves to the newly chosen row.
            refresh()
        }
    }

    /** The offer the backend picks applies by itself; one the user chose does not. */
    private fun isAutoApply() = InternalConfig.userSelectedOfferInfo == null

    /** The picked bank's amount again, after its offer came or went. */
    private fun reprice() {
        // With no bank selected, only the rows are rebuilt.
        selected?.let { bankListener.itemSelected(it, isAutoApply(), false) }
        refresh()
    }

    /** The offer on the picked bank: when it applies, the amount takes its discount. */
    override fun onValidateOfferResponse(isValid: Boolean) {
        // An invalid offer changes nothing here. A valid one shows the change-offer view and
        // prices the selected bank again.
        if (isValid) {
            offerDetailsListener.showChangeOfferView(true, false)
            reprice()
        }
    }

    private fun pay(view: View, option: PaymentOption) {
        // Stops only when the listener reports the activity gone; without the net-banking listener
        // the payment still goes ahead.
        if (netBankingListener?.isActivityAlive() == false) return
        // Nothing is sent while the API layer is unset. The toolbar is built from the application
        // context and the option's additional charge.
        SdkUiInitializer.apiLayer?.updatePaymentState(
            Utils.getPaymentModel(option, null), ViewUtils.getToolbar(view.context.applicationContext, option.additionalCharge)
        )
        // The bank's sheet is closed after the payment state is pushed.
        netBankingListener?.hideBottomSheet()
    }

    companion object {
        /** Redraws the row at position; posted after a selection changes, outside the layout pass. */
        @JvmStatic
        fun refreshRow(adapter: NetBankingAdapter, position: Int) {
            // Positions outside the current rows are ignored, such as -1 from a failed lookup or a
            // position past the end when the rows shrank before the posted call ran.
            if (position in 0 until adapter.itemCount) adapter.notifyItemChanged(position)
        }
    }
}
