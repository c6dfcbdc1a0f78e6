/*
 * Turns a list of raw key-value maps into one SkuDetails holding one SKU per map, in input order.
 */
package com.payu.checkoutpro.parser.utils

import com.payu.base.models.SKU
import com.payu.base.models.SkuDetails

internal object SkuDetailsParser {

    fun parseSkuDetails(skuMap: List<HashMap<String, Any>>): SkuDetails? {
        val skuList = ArrayList<SKU>()

        skuMap.forEach {
            // A missing or wrongly typed required key throws on these casts; only offerKeys may be
            // absent, and then it becomes null.
            val quantity = it["quantity"] as Int
            val skuAmount = it["skuAmount"] as String
            val skuId = it["skuId"] as String
            val skuName = it["skuName"] as String
            val offerKeys = it["offerKeys"] as? ArrayList<*>

            skuList.add(SKU(quantity, skuAmount, skuId, skuName, offerKeys))
        }

        return SkuDetails(skuList)
    }
}
