package com.payu.base.models

/** The items of the order. */
class SkuDetails(val skus: ArrayList<SKU>)
