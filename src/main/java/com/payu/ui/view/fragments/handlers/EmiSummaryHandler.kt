package com.payu.ui.view.fragments.handlers

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.payu.base.models.InternalConfig
import com.payu.ui.R
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.viewmodel.CardViewModel

/**
 * The EMI plan row and its summary. The screen hands over the views and the view model; a tap on
 * the row opens the plans, and the chosen plan's total, interest, no-cost label and offer saving
 * show under it.
 */
class EmiSummaryHandler(private val activity: FragmentActivity) : View.OnClickListener, View.OnFocusChangeListener {
    var totalAmountView: TextView? = null
    var tenuresLayout: ConstraintLayout? = null
    var installmentLayout: ConstraintLayout? = null
    var interestView: TextView? = null
    var selectInstallmentView: TextView? = null
    var selectEmiInstallmentView: TextView? = null
    var noCostEmiView: TextView? = null
    var cashBackView: TextView? = null
    /**
     * Taps do nothing and no plan is shown while this is null.
     */
    var viewModel: CardViewModel? = null

    override fun onClick(view: View?) {
        // Only the plan row opens the plans. Other views that share this listener are ignored.
        if (view?.id == R.id.rlEmiInstallment) viewModel?.onInstallmentClicked()
    }

    /** Moving to the plan row puts the keyboard away. */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) ViewUtils.hideSoftKeyboard(activity)
    }

    /** The context must be a LifecycleOwner. */
    fun observeViewModel(viewModel: CardViewModel, context: Context) {
        // Keep each argument order as it is: these two calls pass context and handler in opposite
        // order.
        viewModel.tenuresEnabled.observe(context as LifecycleOwner, ToggleObserver(context, this))
        viewModel.emiSelected.observe(context, ToggleObserver(this, context))
    }

    companion object {
        /** A chosen plan: its figures show under the row; none: the row asks for one. */
        @JvmStatic
        fun showChosenPlan(handler: EmiSummaryHandler, context: Context, isChosen: Boolean) {
            // The stored option is ignored unless isChosen, so false always resets the row even
            // while a plan is still held.
            val tenure = handler.viewModel?.selectedEmiOption?.value?.takeIf { isChosen }
            handler.tenuresLayout?.visibility = if (tenure != null) View.VISIBLE else View.GONE
            if (tenure == null) {
                handler.selectEmiInstallmentView?.text = context.getString(R.string.payu_select_emi_installment)
                return
            }
            // Interest net of the offer discount, with missing interest counted as 0. For example,
            // 1,200 charged minus a 1,500 discount gives -300.
            val interest = (tenure.interestCharged ?: 0.0) - tenure.discount
            handler.selectEmiInstallmentView?.text =
                context.getString(R.string.payu_emi_summary, Utils.getFormattedAmountValue(tenure.emiValue), tenure.months)
            // The total shown is also net of the discount. For example, 51,200 minus 1,500 shows
            // 49,700.
            handler.totalAmountView?.text = context.getString(
                R.string.payu_emi_total, Utils.getFormattedAmountValue((tenure.totalAmount ?: 0.0) - tenure.discount)
            )
            handler.interestView?.text = context.getString(
                R.string.payu_emi_interest, Utils.getFormattedAmountValue(interest), tenure.interestRate.toString()
            )
            // Zero or negative net interest shows the no-cost label.
            handler.noCostEmiView?.visibility = if (interest <= 0.0) View.VISIBLE else View.GONE
            // The saving line needs both a positive discount and an EMI offer. If either is
            // missing, it is hidden.
            val offer = InternalConfig.emiOfferInfo?.takeIf { tenure.discount > 0 }
            handler.cashBackView?.visibility = if (offer != null) View.VISIBLE else View.GONE
            handler.cashBackView?.text = offer?.let {
                // The offer key stands in when the offer has no title.
                context.getString(R.string.payu_emi_offer_saving, Utils.getFormattedAmountValue(tenure.discount), it.title ?: it.offerKey)
            }
        }

        /** Plans can be picked: the row is enabled; else it is dimmed and says what to fill first. */
        @JvmStatic
        fun setPlansEnabled(context: Context, handler: EmiSummaryHandler, isEnabled: Boolean) {
            handler.installmentLayout?.isEnabled = isEnabled
            // A disabled row stays visible but at half opacity.
            handler.installmentLayout?.alpha = if (isEnabled) 1f else 0.5f
            handler.selectInstallmentView?.text =
                context.getString(if (isEnabled) R.string.payu_emi_installment else R.string.payu_emi_installment_locked)
        }
    }
}
