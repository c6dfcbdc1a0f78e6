package com.payu.checkoutpro.models

import com.payu.base.models.CustomNote

/** The merchant's checkout settings: colours, recommended options, custom notes. */
class PayUCheckoutProConfig {
    var primaryColor: String? = null
    var baseTextColor: String? = null
    /**
     * On by default; false leaves out recommended options.
     */
    var enableREOptions: Boolean = true
    var customNoteDetails: ArrayList<CustomNote>? = null
}
