package com.payu.ui.model.managers

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.payu.ui.R
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.widgets.RoundedCornerBottomSheet

/**
 * The load-and-pay sheet of a meal card or closed-loop wallet: shows the balance, proposes the
 * shortfall (amount minus balance) to load, and passes the amount the user confirms.
 */
class ClwBottomSheetHandler(
    private val context: Context?,
    private val onLoadAmountSelected: (Double) -> Unit,
    private val bankName: String?,
    private val balance: String,
    private val amount: String
) : BottomSheetManager() {

    override fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet) {
        view.findViewById<TextView>(R.id.tvLoadAndPayBalance).text =
            view.context.getString(R.string.payu_load_and_pay_balance, bankName, balance)
        val loadAmount = view.findViewById<EditText>(R.id.etLoadAmount)
        // An unparsable amount or balance counts as zero; e.g. amount 500, balance 120 proposes
        // 380.
        val shortfall = (amount.toDoubleOrNull() ?: 0.0) - (balance.toDoubleOrNull() ?: 0.0)
        // Clamped at zero, so a balance covering the amount proposes 0 rather than a negative
        // load.
        loadAmount.setText(Utils.getFormattedAmountValue(maxOf(shortfall, 0.0)))
        view.findViewById<Button>(R.id.btnLoadAndPay).setOnClickListener {
            // Text that doesn't parse as a number does nothing: the sheet stays open and no
            // callback runs.
            loadAmount.text.toString().toDoubleOrNull()?.let { value ->
                bottomSheet.dismiss()
                onLoadAmountSelected(value)
            }
        }
    }
}
