package com.payu.base.models.calculateEmi

/** An EMI calculation: the amount, the card BINs it is for and the offers to apply. */
class CalculateEmiRequest(
    val isEmiBinValid: Boolean,
    val binList: List<String>,
    val offerKeyList: List<String>,
    val amount: Double
)
