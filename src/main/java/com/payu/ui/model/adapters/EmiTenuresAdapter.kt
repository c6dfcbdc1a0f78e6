/*
 * Lists the EMI tenures of one bank, one row per option. A tapped row hands its option, the
 * bankCode from its otherParams and its offer key to the function given at construction. setList
 * swaps the list and redraws every row; a null list shows no rows.
 */
package com.payu.ui.model.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.EMIOption
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.model.utils.Utils

/**
 * The EMI plans of a bank, one row per tenure: months, monthly instalment, interest (or no cost)
 * and the offer's saving. A tapped row gives its option, its tenure code and its offer key.
 */
class EmiTenuresAdapter(
    private var list: ArrayList<PaymentOption>?,
    private val function: (EMIOption, String?, String?) -> Unit
) : RecyclerView.Adapter<EmiTenuresAdapter.TenureHolder>() {

    class TenureHolder(view: View) : RecyclerView.ViewHolder(view) {
        val months: TextView = view.findViewById(R.id.tvTenureMonths)
        val emi: TextView = view.findViewById(R.id.tvTenureEmi)
        val interest: TextView = view.findViewById(R.id.tvTenureInterest)
        val offer: TextView = view.findViewById(R.id.tvTenureOffer)
    }

    fun setList(list: ArrayList<PaymentOption>?) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TenureHolder(LayoutInflater.from(parent.context).inflate(R.layout.payu_emi_tenure_item, parent, false))

    override fun onBindViewHolder(holder: TenureHolder, position: Int) {
        // Every entry must be an EMIOption; any other PaymentOption throws on the cast.
        val option = list!![position] as EMIOption
        val context = holder.itemView.context
        // Interest shown is the charged interest less the offer discount, with missing interest
        // counted as zero. For example, 500.0 charged and 200.0 off gives 300.0, while 150.0 and
        // 200.0 gives -50.0, which shows the no-cost text.
        val interest = (option.interestCharged ?: 0.0) - option.discount
        holder.months.text = context.getString(R.string.payu_emi_months, option.months)
        holder.emi.text = context.getString(R.string.payu_emi_per_month, Utils.getFormattedAmountValue(option.emiValue))
        holder.interest.text = if (interest <= 0.0) context.getString(R.string.payu_no_cost_emi)
        else context.getString(R.string.payu_emi_interest, Utils.getFormattedAmountValue(interest), option.interestRate.toString())
        // The offer line hides when the discount is zero or less, though its text is set either
        // way.
        holder.offer.visibility = if (option.discount > 0) View.VISIBLE else View.GONE
        holder.offer.text = context.getString(R.string.payu_offer_discount_text, Utils.getFormattedAmountValue(option.discount))
        holder.itemView.setOnClickListener {
            function(option, Utils.getValueFromPaymentOption("bankCode", option.otherParams as? HashMap<*, *>) as? String, option.offerKey)
        }
    }
}
