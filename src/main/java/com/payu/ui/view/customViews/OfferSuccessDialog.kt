/*
 * Shows a dialog that summarizes InternalConfig.selectedOfferInfo against the payment amount from
 * SdkUiInitializer's API layer. showOfferDialog sizes the window and fills the text views in one
 * of three layouts, chosen by which of the instant discount and the cashback are non-zero. It then
 * checks whether the offer the user picked is among the applied offers, and clears that global
 * choice if not. The dialog closes from its close icon, or by itself after 15 seconds.
 */
package com.payu.ui.view.customViews

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.payu.base.models.InternalConfig
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

class OfferSuccessDialog(val context: Context) {

    fun showOfferDialog() {
        val bestOfferInfo = InternalConfig.selectedOfferInfo
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.offer_applied_layout)
        // 95% of the screen width; the window's current height is kept, and the layout is set only
        // when that height is known.
        val width = (context.resources.displayMetrics.widthPixels * 0.95).toInt()
        val height = dialog.window?.attributes?.height
        if (height != null) {
            dialog.window?.setLayout(width, height)
        }
        dialog.window?.setBackgroundDrawable(
            ViewUtils.getDrawable(
                context,
                R.drawable.payu_rounded_corner_white_inset
            )
        )

        val bestOfferText = dialog.findViewById<TextView>(R.id.tvBestOffer)
        val cashBackText = dialog.findViewById<TextView>(R.id.tvPayableNow)
        val discountedAmountText = dialog.findViewById<TextView>(R.id.tvDiscountedAmt)
        val payableAmountText = dialog.findViewById<TextView>(R.id.tvPayableAmount)
        val offerDiscountText = dialog.findViewById<TextView>(R.id.tvBestOfferDiscount)
        val offerDiscountCashbackText =
            dialog.findViewById<TextView>(R.id.tvBestOfferDiscountWithCashBack)
        val closeIcon = dialog.findViewById<ImageView>(R.id.ivCloseIcon)
        val offerNotAppliedText = dialog.findViewById<TextView>(R.id.tvtOfferNotApplied)

        // The heading switches to the apply-offer text for a SKU offer with exactly one offerMap
        // entry, or for an offer that is not auto-applied.
        if ((bestOfferInfo?.isSkuOffer == true && bestOfferInfo.offerMap?.size == 1)
            || (bestOfferInfo != null && bestOfferInfo.isAutoApply == false)
        ) bestOfferText.text = context.getString(R.string.payu_offer_apply)
        // Null offer info or totals count as 0.0. With both totals non-zero, for example amount
        // 1000, instant 100 and cashback 50, 1000 is struck through and 900 is shown; only the
        // instant discount is subtracted.
        if ((bestOfferInfo?.totalCashbackDiscount ?: 0.0) != 0.0 && (bestOfferInfo?.totalInstantDiscount ?: 0.0) != 0.0
        ) {
            offerDiscountCashbackText.text = context.getString(
                R.string.payu_cashback_with_instant_text,
                Utils.getFormattedAmountValue(bestOfferInfo?.totalInstantDiscount),
                Utils.getFormattedAmountValue(bestOfferInfo?.totalCashbackDiscount)
            )
            payableAmountText.text = context.getString(
                R.string.payu_amount_text,
                Utils.getFormattedAmountValue(SdkUiInitializer.getApiLayer()?.payUPaymentParams?.amount?.toDouble())
            )
            discountedAmountText.text = context.getString(
                R.string.payu_amount_text,
                Utils.getFormattedAmountValue(SdkUiInitializer.getApiLayer()?.payUPaymentParams?.amount?.toDouble()?.minus(InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0))
            )
            payableAmountText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            offerDiscountCashbackText.visibility = View.VISIBLE
            discountedAmountText.visibility = View.VISIBLE
            payableAmountText.visibility = View.VISIBLE
        } else if ((bestOfferInfo?.totalCashbackDiscount ?: 0.0) == 0.0) {
            offerDiscountText.visibility = View.VISIBLE
            discountedAmountText.visibility = View.VISIBLE
            payableAmountText.visibility = View.VISIBLE
            offerDiscountText.text = context.getString(
                R.string.payu_offer_discount_text,
                Utils.getFormattedAmountValue(bestOfferInfo?.totalInstantDiscount)
            )
            payableAmountText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            payableAmountText.text = context.getString(
                R.string.payu_amount_text,
                Utils.getFormattedAmountValue(SdkUiInitializer.getApiLayer()?.payUPaymentParams?.amount?.toDouble())
            )
            discountedAmountText.text = context.getString(
                R.string.payu_amount_text,
                Utils.getFormattedAmountValue(SdkUiInitializer.getApiLayer()?.payUPaymentParams?.amount?.toDouble()?.minus(InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0))
            )
        } else {
            // Remaining case, cashback non-zero and instant zero: nothing is subtracted, and the
            // payable line shows the cashback amount instead of the order amount.
            cashBackText.text = context.getString(R.string.payu_cashback_received)
            // A font that fails to load is only logged, and the text keeps its default typeface.
            try {
                payableAmountText.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            } catch (e: Exception) {
                Log.d("OfferAppliedDialog", "Exception " + e.message)
            }
            payableAmountText.visibility = View.VISIBLE
            payableAmountText.text = context.getString(
                R.string.payu_amount_text,
                Utils.getFormattedAmountValue(bestOfferInfo?.totalCashbackDiscount)
            )
            offerDiscountText.visibility = View.VISIBLE
            offerDiscountText.text = context.getString(
                R.string.payu_offer_discount_text,
                Utils.getFormattedAmountValue(bestOfferInfo?.totalCashbackDiscount)
            )
        }
        // The offerMap lookup key is the offer key, with the SKU ID appended for SKU offers.
        var offerKey: String?
        offerKey = if (InternalConfig.userSelectedOfferInfo?.isSkuOffer == true) {
            //if SKU offer, combine offer key and SKU ID
            InternalConfig.userSelectedOfferInfo?.offerKey +
                    InternalConfig.userSelectedOfferInfo?.sku?.skuId
        } else {
            //for non-SKU offers check against offer key only
            InternalConfig.userSelectedOfferInfo?.offerKey
        }

        // If the user's chosen offer is not among the applied offers, it is cleared from the
        // shared InternalConfig state, the not-applied note appears and the heading switches to
        // the better-offer-found text.
        if (InternalConfig.userSelectedOfferInfo != null) {
            val offerAppliedInfo = bestOfferInfo?.offerMap?.get(offerKey)
            if (offerAppliedInfo == null) {
                InternalConfig.userSelectedOfferInfo = null
                offerNotAppliedText.visibility = View.VISIBLE
                bestOfferText.text = context.getText(R.string.payu_better_offer_found)
            }
        }

        // The close icon and the timer both dismiss the same dialog; the timer is posted on the
        // heading view, so it runs on the UI thread.
        dialog.show()
        closeIcon.setOnClickListener { onDialogCloseClicked(dialog) }
        bestOfferText.postDelayed(
            { hideDialog(dialog) }, 15000 //dismiss the dialog after 15 seconds
        )
    }

    private fun onDialogCloseClicked(dialog: Dialog) {
        dialog.dismiss()
    }

    private fun hideDialog(dialog: Dialog) {
        dialog.dismiss()
    }
}
