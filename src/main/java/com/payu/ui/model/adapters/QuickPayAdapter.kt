/*
 * Builds the quick-pay sheet's list. Positions below the mode count show saved modes, and the one
 * extra last position is the row that opens the other options. Each saved row asks the listener to
 * validate its first option's offer as it binds. A tap on a saved row pays with that option and
 * passes the row's position.
 */
package com.payu.ui.model.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.model.listeners.ValidateOfferResultListener

/** What the quick-pay sheet's rows call: pay with an option, open the full checkout, offers. */
interface OnQuickOptionAdapterListener {
    fun makePayment(paymentOption: PaymentOption, position: Int)
    fun otherOptionClicked()
    fun showOfferView(show: Boolean)
    fun validate(paymentOption: PaymentOption, offerResultListener: ValidateOfferResultListener)
}

/** The quick-pay sheet: one row per saved option, then an "other payment options" row. */
class QuickPayAdapter(
    private val paymentModes: ArrayList<PaymentMode>,
    private val listener: OnQuickOptionAdapterListener
) : RecyclerView.Adapter<OptionRowHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OptionRowHolder(OptionRowHolder.inflate(parent))

    /**
     * The count is one more than the modes because of the trailing other-options row. For example,
     * 2 saved modes give 3 rows, and the last one is at position 2.
     */
    override fun getItemCount() = paymentModes.size + 1

    override fun onBindViewHolder(holder: OptionRowHolder, position: Int) {
        if (position == paymentModes.size) {
            holder.name.setText(R.string.payu_other_options)
            holder.subText.visibility = View.GONE
            holder.itemView.setOnClickListener { listener.otherOptionClicked() }
            return
        }
        val mode = paymentModes[position]
        holder.bind(mode)
        // A mode without options is still shown, but it gets no offer check and no click listener.
        val option = mode.optionDetail?.firstOrNull() ?: return
        // Validation runs on every bind rather than on tap, so each visible row's offer mark
        // follows the answer for its own option.
        listener.validate(option, object : ValidateOfferResultListener {
            override fun onValidateOfferResponse(isValid: Boolean) {
                holder.offer.visibility = if (isValid) View.VISIBLE else View.GONE
            }
        })
        holder.itemView.setOnClickListener { listener.makePayment(option, position) }
    }
}
