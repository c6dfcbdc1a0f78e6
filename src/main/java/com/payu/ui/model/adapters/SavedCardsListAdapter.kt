/*
 * Shows saved cards or meal cards from a list that may hold PaymentMode or PaymentOption items,
 * and binds each item by its kind. Row taps and delete-icon taps both go to ViewHolder.onRowClick.
 * That method resolves the item's option and tells the two taps apart by the view that was
 * clicked. A meal card without a balance asks for its balance first. The delete icon shows only
 * after setShowDeleteIcon(true) and a later bind.
 */
package com.payu.ui.model.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption

/**
 * The saved cards (or meal cards) list. Rows are payment modes or options; a tap picks the card
 * (a meal card opens its load-and-pay sheet), the delete icon asks to delete it.
 */
class SavedCardsListAdapter(
    val listener: SavedOptionsListener,
    savedCards: ArrayList<SavedCardOption>
) : RecyclerView.Adapter<SavedCardsListAdapter.ViewHolder>() {
    /**
     * The type is ArrayList<*> so that setSavedCardsList can take modes or options. Items of any
     * other type bind nothing and end the tap.
     */
    private var items: ArrayList<*> = savedCards
    private var showDeleteIcon = false

    interface SavedOptionsListener {
        fun quickOptionSelected(paymentOption: PaymentMode)
        fun validateOffer(paymentOption: PaymentOption)
        fun fetchSodexoBalance()
        fun showBottomSheet(type: PaymentType, option: PaymentOption)
        fun onDeleteClicked(position: Int, option: SavedCardOption)
    }

    class ViewHolder(view: View) : OptionRowHolder(view) {
        companion object {
            /** Row or delete-icon tap on the card at position. */
            @JvmStatic
            fun onRowClick(adapter: SavedCardsListAdapter, position: Int, holder: ViewHolder, view: View?) {
                val item = adapter.items[position]
                val mode = item as? PaymentMode
                // A mode gives its first option. Otherwise the item itself is used if it is a
                // PaymentOption, and anything else ends the tap with no callback.
                val option = mode?.optionDetail?.firstOrNull() ?: item as? PaymentOption ?: return
                when {
                    // The view is compared by identity with this holder's delete icon, so only the
                    // icon deletes. A delete tap on an option that is not a SavedCardOption does
                    // nothing.
                    view === holder.delete -> (option as? SavedCardOption)?.let { adapter.listener.onDeleteClicked(position, it) }
                    option is SodexoCardOption -> {
                        // A meal card whose balance is not yet known only fetches it. Once the
                        // balance is known, the tap opens the card's sheet, typed SODEXO when the
                        // option has no type.
                        if (option.balance == null) adapter.listener.fetchSodexoBalance()
                        else adapter.listener.showBottomSheet(option.paymentType ?: PaymentType.SODEXO, option)
                    }
                    else -> {
                        // Only mode items report the selection. Bare options go straight to offer
                        // validation.
                        mode?.let { adapter.listener.quickOptionSelected(it) }
                        adapter.listener.validateOffer(option)
                    }
                }
            }
        }
    }

    fun setSavedCardsList(list: ArrayList<*>?) {
        // A null list becomes empty. Nothing is redrawn here, so rows change only when they are
        // next bound.
        items = list ?: ArrayList<Any>()
    }

    fun setShowDeleteIcon(show: Boolean) {
        showDeleteIcon = show
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(OptionRowHolder.inflate(parent))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val item = items[position]) {
            is PaymentMode -> holder.bind(item)
            is PaymentOption -> {
                holder.name.text = item.bankName
                holder.bindDetail(item)
            }
        }
        // Set on every bind, since recycled holders keep the visibility of the row they last
        // showed.
        holder.delete.visibility = if (showDeleteIcon) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { ViewHolder.onRowClick(this, position, holder, it) }
        // Each listener passes its own view, which onRowClick compares with the delete icon to
        // choose between deleting and selecting.
        holder.delete.setOnClickListener { ViewHolder.onRowClick(this, position, holder, it) }
    }
}
