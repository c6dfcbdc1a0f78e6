package com.payu.base.models

/** One item of the order; offerKeys are the offers that apply to it. */
class SKU(
    val quantity: Int,
    val skuAmount: String,
    val skuId: String,
    val skuName: String,
    val offerKeys: ArrayList<*>?
)
