package com.payu.ui.model.models

import androidx.fragment.app.FragmentManager
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.ui.model.listeners.OnBankAdapterListener
import com.payu.ui.model.listeners.OnNetBankingAdapterListener

/** The parts the bank list shows above its rows. */
sealed class AdapterViewSections {
    /** The user's registered (TPV) bank accounts. */
    class TpvAccountView(val accounts: ArrayList<*>) : AdapterViewSections()

    /** An entry row: the UPI-id row, or the currency choice (isCurrency). */
    class AddNewCard(
        val title: String?,
        val subTitle: String?,
        val isEnabled: Boolean,
        val showOfferView: Boolean,
        val icon: Int?,
        val showDivider: Boolean,
        val isCurrency: Boolean,
        val isSelected: Boolean
    ) : AdapterViewSections()

    /** The applied offer. */
    class Offer : AdapterViewSections()

    /**
     * The search box above the bank rows. It carries no data, so each instance stands for the same
     * row.
     */
    class SearchSection : AdapterViewSections()

    /**
     * A row of plain text. The text is shown as given, and the section formats nothing.
     */
    class Summary(val text: String) : AdapterViewSections()

    /** The popular banks as tiles; a tile opens its bank's sheet. */
    class TopBanks(
        val paymentType: PaymentType,
        val banks: ArrayList<PaymentOption>,
        val paymentState: PaymentState?,
        val fragmentManager: FragmentManager,
        val bankListener: OnBankAdapterListener,
        val netBankingListener: OnNetBankingAdapterListener
    ) : AdapterViewSections()
}
