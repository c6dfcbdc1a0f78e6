/*
 * Filled elsewhere and read field by field; each list stays null until set, so readers must tell a
 * missing family from an empty one.
 */
package com.payu.india.Model

/** The payment-options response: what the merchant accepts, with charges and taxes. */
class PayuResponse {
    var creditCard: ArrayList<PaymentDetails>? = null
    var debitCard: ArrayList<PaymentDetails>? = null
    var netBanks: ArrayList<PaymentDetails>? = null
    var cashCard: ArrayList<PaymentDetails>? = null
    var bnpl: ArrayList<PaymentDetails>? = null
    var mealCard: ArrayList<PaymentDetails>? = null
    var upi: Upi? = null
    var taxSpecification: TaxSpecification? = null
    var merchantInfo: MerchantInfo? = null
    var isClosedLoopWalletPayAvailable: Boolean = false
    /**
     * Unlike the non-null flag above, this one can stay null as well as true or false.
     */
    var isSodexoAvailable: Boolean? = null
}
