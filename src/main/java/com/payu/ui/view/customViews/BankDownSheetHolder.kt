/*
 * Builds and shows a rounded bottom sheet with the bank_down_bottom_sheet layout.
 * BankDownSheetListener.build creates the sheet, registers itself as its listener and wraps it in
 * a holder whose show call displays it. When the sheet passes its inflated view, the listener
 * binds the ivBankDownClose icon to dismiss that sheet.
 */
package com.payu.ui.view.customViews

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.payu.ui.R
import com.payu.ui.model.widgets.RoundedCornerBottomSheet

class BankDownSheetHolder(
    val fragmentManager: FragmentManager,
    val tag: String,
    val sheet: RoundedCornerBottomSheet,
) {
    fun show() = sheet.show(fragmentManager, tag)

    class BankDownSheetListener(
        val fragmentManager: FragmentManager,
        val tag: String,
    ) : RoundedCornerBottomSheet.OnBottomSheetListener {
        // Stays null until getInflatedView runs.
        var closeButton: ImageView? = null

        override fun handleBottomSheetClose() {}
        override fun getInflatedView(view: View?, bottomSheet: RoundedCornerBottomSheet?) {
            closeButton = view!!.findViewById(R.id.ivBankDownClose)
            closeButton!!.setOnClickListener { onCloseClicked(bottomSheet!!) }
        }

        override fun bottomSheetAttach() {
        }

        override fun bottomSheetDetach() {
        }

        private fun onCloseClicked(bottomSheet: RoundedCornerBottomSheet) {
            bottomSheet.dismiss()
        }

        fun build(): BankDownSheetHolder {
            val sheet = RoundedCornerBottomSheet.newInstance(R.layout.bank_down_bottom_sheet)
            sheet.setListener(this)
            return BankDownSheetHolder(fragmentManager, tag, sheet)
        }
    }
}
