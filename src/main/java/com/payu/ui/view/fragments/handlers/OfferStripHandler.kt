/*
 * Draws the applied-offer strip from the offer state held in InternalConfig. bindViews caches the
 * strip's views and sends the details and remove taps to the callback. observeViewModel registers
 * an observer on the activity's changeOfferViewVisible. showOfferStrip takes a visibility flag and
 * fills in the title and saving from InternalConfig.
 */
package com.payu.ui.view.fragments.handlers

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.payu.base.models.InternalConfig
import com.payu.ui.R
import com.payu.ui.model.utils.Utils
import com.payu.ui.viewmodel.ActivityViewModel

/**
 * The applied-offer strip at the foot of the EMI form: shown while the activity's offer bar is,
 * with the offer's title and saving; its details and remove actions go to the callback.
 */
class OfferStripHandler(private val callback: Callback) {

    /**
     * The owning screen handles both actions; this class only relays the taps.
     */
    interface Callback {
        fun onOfferDetailsClicked()
        fun onRemoveOfferClicked()
    }

    private var offerLayout: View? = null
    private var offerTitle: TextView? = null
    private var offerSaving: TextView? = null

    fun bindViews(view: View) {
        offerLayout = view.findViewById(R.id.changeOfferOption)
        offerTitle = view.findViewById(R.id.tvOfferTitle)
        offerSaving = view.findViewById(R.id.tvOfferDisc)
        // The details link is made visible whenever it is found in the bound layout.
        view.findViewById<View>(R.id.tvOfferDetails)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { callback.onOfferDetailsClicked() }
        }
        view.findViewById<View>(R.id.tvRemoveOfferButton)?.setOnClickListener { callback.onRemoveOfferClicked() }
    }

    /** The context must be a LifecycleOwner. */
    fun observeViewModel(context: Context, viewModel: ActivityViewModel) {
        // The cast throws ClassCastException when the context is not a LifecycleOwner.
        viewModel.changeOfferViewVisible.observe(context as LifecycleOwner, ActionObserver(context, 0, this))
    }

    companion object {
        @JvmStatic
        fun showOfferStrip(handler: OfferStripHandler, context: Context, isVisible: Boolean) {
            // The EMI offer's key is looked up in the selected offer map first. If there is no EMI
            // offer or no entry for its key, the map's first value is used. With an empty or
            // missing map the offer is null.
            val offer = InternalConfig.emiOfferInfo?.offerKey?.let { InternalConfig.selectedOfferInfo?.offerMap?.get(it) }
                ?: InternalConfig.selectedOfferInfo?.offerMap?.values?.firstOrNull()
            // The strip shows only when the flag is true and an offer was found, so a true flag
            // with no offer still hides it.
            handler.offerLayout?.visibility = if (isVisible && offer != null) View.VISIBLE else View.GONE
            handler.offerTitle?.text = offer?.title
            // A positive instant discount shows as a formatted saving, for example 50.0 gives the
            // discount text. A discount of 0 or none falls back to the offer's description.
            handler.offerSaving?.text = InternalConfig.selectedOfferInfo?.totalInstantDiscount?.takeIf { it > 0 }
                ?.let { context.getString(R.string.payu_offer_discount_text, Utils.getFormattedAmountValue(it)) } ?: offer?.description
        }
    }
}
