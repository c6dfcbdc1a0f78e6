package com.payu.base.models

import java.io.Serializable

/** One item of the order; offerKeys are the offers that apply to it. Travels in an OfferInfo. */
class SKU(
    val quantity: Int,
    val skuAmount: String,
    val skuId: String,
    val skuName: String,
    val offerKeys: ArrayList<*>?
) : Serializable
