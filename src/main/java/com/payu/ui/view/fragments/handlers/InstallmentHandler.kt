/*
 * Shows or hides the bank's instalment-eligibility answer for the mobile number. bindViews must
 * run before any result arrives, or the text view is still null and each update is silently
 * skipped.
 */
package com.payu.ui.view.fragments.handlers

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.payu.ui.R
import com.payu.ui.viewmodel.CardViewModel

/** Whether the mobile number can pay this bank in instalments, as the bank answered. */
class InstallmentHandler(private val viewModel: CardViewModel) {
    private var eligibilityText: TextView? = null

    fun bindViews(root: View) {
        eligibilityText = root.findViewById(R.id.tvInstallmentEligibility)
    }

    /** The context must be a LifecycleOwner. */
    fun observeViewModel(context: Context) {
        // A null result hides the text; a result shows it.
        viewModel.eligibilityResult.observe(context as LifecycleOwner) { result ->
            eligibilityText?.visibility = if (result == null) View.GONE else View.VISIBLE
            // The result is split into the eligibility flag and the message to show.
            result?.let { (isEligible, message) ->
                eligibilityText?.text = message
                // One colour resource for eligible, the other for not eligible.
                eligibilityText?.setTextColor(
                    ContextCompat.getColor(context, if (isEligible) R.color.payu_color_36b37e else R.color.payu_color_de350b)
                )
            }
        }
    }
}
