package com.payu.ui.model.adapters

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.InternalConfig
import com.payu.base.models.PaymentMode
import com.payu.ui.model.listeners.BottomSheetValidateApiListener
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnOtherPaymentOptionsAdapterListener

/** The other payment options (cards, net banking, wallets...), marked where the picked offer applies. */
class OtherPaymentOptionsAdapter(
    val listener: OnOtherPaymentOptionsAdapterListener,
    val validateApiListener: BottomSheetValidateApiListener,
    val paymentModes: ArrayList<PaymentMode>,
    val fragmentManager: FragmentManager,
    val offerApplyListener: OfferApplyListener
) : RecyclerView.Adapter<OtherPaymentOptionsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : OptionRowHolder(view) {
        companion object {
            /**
             * Row tap: the row's mode opens, and the header drops any earlier charge. An offer the
             * user picked is then checked again for the row's type on a row it covers; on another
             * row it is not available.
             */
            @JvmStatic
            fun onRowClick(adapter: OtherPaymentOptionsAdapter, position: Int, view: View?) {
                // The header loses any earlier charge before the mode opens. With no offer picked,
                // nothing else happens.
                val mode = adapter.paymentModes[position]
                adapter.listener.updateHeaderAmount(null)
                adapter.listener.otherOptionSelected(mode)
                if (InternalConfig.userSelectedOfferInfo != null) {
                    if (mode.offerValid) adapter.listener.validateOffer() else adapter.listener.showOfferNotAvailableSnackBar()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(OptionRowHolder.inflate(parent))

    override fun getItemCount() = paymentModes.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mode = paymentModes[position]
        holder.bind(mode)
        // Rows here never show a detail line. bind may have shown one, so it is hidden again.
        holder.subText.visibility = View.GONE
        // The mark follows offerValid, the same flag the tap uses to choose between validating and
        // reporting the offer unavailable.
        holder.offer.visibility = if (mode.offerValid) View.VISIBLE else View.GONE
        // position is the one bound at this time; the tap reads paymentModes at it.
        holder.itemView.setOnClickListener { ViewHolder.onRowClick(this, position, it) }
    }
}
