/*
 * Lists saved payment modes as quick-option rows and reports every tap through
 * OnQuickOptionAdapterListener. A tap first records the mode as selected and reports the click. If
 * the mode has an option, it then hides the offer view, sets the selected option and the header
 * charge, and asks for offer validation. The answer to that validation shows or hides the tapped
 * row's offer mark. setQuickOptionList swaps the whole list.
 */
package com.payu.ui.model.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.ui.model.listeners.ValidateOfferResultListener

/**
 * The saved (quick) options on the payment-options screen; a tap selects one, closes the offer bar
 * of the one before and checks its own offer.
 */
class QuickOptionsAdapter(
    private var quickOptions: ArrayList<PaymentMode>,
    private val listener: OnQuickOptionAdapterListener
) : RecyclerView.Adapter<OptionRowHolder>() {

    interface OnQuickOptionAdapterListener {
        fun onItemClick(paymentMode: PaymentMode)
        fun setSelectedPaymentMode(selectedItem: PaymentMode)
        fun updateSelectedPaymentOption(paymentOption: PaymentOption)
        fun updateHeaderAmount(additionalCharge: PaymentOption, isOfferViewDismissed: Boolean)
        fun showOfferView(isViewDismissed: Boolean)
        fun validate(paymentOption: PaymentOption, listener: ValidateOfferResultListener)
    }

    /**
     * The list is replaced by reference and every row is rebound, since no per-item change is
     * known.
     */
    fun setQuickOptionList(list: ArrayList<PaymentMode>) {
        quickOptions = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OptionRowHolder(OptionRowHolder.inflate(parent))

    override fun getItemCount() = quickOptions.size

    override fun onBindViewHolder(holder: OptionRowHolder, position: Int) {
        val mode = quickOptions[position]
        holder.bind(mode)
        holder.itemView.setOnClickListener {
            listener.setSelectedPaymentMode(mode)
            listener.onItemClick(mode)
            // A mode with no options stops after the two click callbacks: it gets no offer view,
            // header or validation call.
            mode.optionDetail?.firstOrNull()?.let { option ->
                listener.showOfferView(false)
                listener.updateSelectedPaymentOption(option)
                listener.updateHeaderAmount(option, false)
                listener.validate(option, object : ValidateOfferResultListener {
                    override fun onValidateOfferResponse(isValid: Boolean) {
                        // The answer arrives through the callback, possibly after the tap, and it
                        // sets the mark on the holder that was tapped.
                        holder.offer.visibility = if (isValid) android.view.View.VISIBLE else android.view.View.GONE
                    }
                })
            }
        }
    }
}
