/*
 * Binds one payment-option row of the lists' shared layout. inflate builds the row view, the
 * holder looks up its five views once, and bind fills the name, the detail line and the type's
 * icon from a mode. The detail comes only from the mode's first option and depends on that
 * option's class. bindDetail also serves adapters whose rows are bare options. Each adapter sets
 * the offer mark and the delete icon itself.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.BnplOption
import com.payu.base.models.CardOption
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.ui.R
import com.payu.ui.model.utils.Utils

/** A row (or tile) of the option lists: icon, name, detail, offer mark and delete icon. */
open class OptionRowHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The fields have non-null types, so a layout that lacks one of these ids fails when the
     * holder is constructed, not later when the view is used.
     */
    val icon: ImageView = view.findViewById(R.id.ivOptionIcon)
    val name: TextView = view.findViewById(R.id.tvOptionName)
    val subText: TextView = view.findViewById(R.id.tvOptionSubText)
    val offer: TextView = view.findViewById(R.id.tvOptionOffer)
    val delete: ImageView = view.findViewById(R.id.ivDeleteOption)

    /** Shows a mode by its first option: the card number, VPA, phone or balance under its name. */
    fun bind(mode: PaymentMode) {
        val option = mode.optionDetail?.firstOrNull()
        // The mode's own name wins. A nameless mode shows its first option's bank name, and with
        // neither the text is cleared.
        name.text = mode.name ?: option?.bankName
        bindDetail(option)
        icon.setImageResource(iconFor(mode.type))
    }

    fun bindDetail(option: PaymentOption?) {
        // Only these four option classes give a detail. For example, a UPIOption shows its VPA,
        // while a plain net-banking PaymentOption yields null and so shows no detail line.
        val detail = when (option) {
            is CardOption -> Utils.getFormattedString(option.cardNumber, option.cardBinInfo?.cardScheme)
            is UPIOption -> option.vpa
            is BnplOption -> option.phoneNumber
            is SodexoCardOption -> option.balance?.let { name.context.getString(R.string.payu_balance, it) }
            else -> null
        }
        subText.text = detail
        // Visibility is set on every bind because recycled holders keep the state of the row they
        // last showed. An empty detail hides the line as a null one does.
        subText.visibility = if (detail.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        fun inflate(parent: ViewGroup): View =
            LayoutInflater.from(parent.context).inflate(R.layout.payu_option_item, parent, false)

        /**
         * Types that are not listed, null included, get the placeholder drawable. For example, an
         * EMI mode falls to the else branch.
         */
        fun iconFor(type: PaymentType?): Int = when (type) {
            PaymentType.CARD, PaymentType.SODEXO, PaymentType.CLOSED_LOOP_WALLET -> R.drawable.payu_cards
            PaymentType.NB -> R.drawable.payu_netbanking
            PaymentType.UPI, PaymentType.UPI_INTENT -> R.drawable.payu_upi
            PaymentType.WALLET, PaymentType.BNPL -> R.drawable.payu_wallet
            else -> R.drawable.payu_cards_placeholder
        }
    }
}
