package com.payu.india.Model

/** GST percentages per payment type, as texts. */
class TaxSpecification {
    /**
     * Each value is null when the response gives no tax for that type.
     */
    var ccTaxValue: String? = null
    var dcTaxValue: String? = null
    var nbTaxValue: String? = null
    var upiTaxValue: String? = null
    var bnplTaxValue: String? = null
    var cashTaxValue: String? = null
    var mealCardTaxValue: String? = null
}
