/*
 * Checks a UPI entry's category against three allowed PaymentState names, and removes in place
 * from a net-banking list every entry whose category is not in a given array.
 */
package com.payu.checkoutpro.handlers

import com.payu.base.models.PaymentState
import com.payu.india.Model.PaymentProductDetails
import com.payu.india.Model.Upi

internal object UpiCategoryFilter {

    internal fun isAllowedCategory(upi: Upi): Boolean {
        return arrayOf(
            PaymentState.Default.name,
            PaymentState.INTENT.name,
            PaymentState.VPAEligibility.name
        ).contains(upi.category)
    }

    internal fun filterByCategory(
        netBank: ArrayList<*>,
        allowedNBCategory: Array<String>
    ) {
        // An empty list returns at once; every element must be a PaymentProductDetails or the cast
        // throws.
        if (netBank.size <= 0) return
        val iterator = netBank.iterator()
        while (iterator.hasNext()) {
            val bank = iterator.next() as PaymentProductDetails
            if (!allowedNBCategory.contains(bank.category)) {
                iterator.remove()
            }
        }
    }
}
