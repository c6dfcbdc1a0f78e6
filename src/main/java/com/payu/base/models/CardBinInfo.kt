package com.payu.base.models

import java.io.Serializable

/** What a card's BIN (its first six digits) tells about it. */
class CardBinInfo(
    var binNumber: String? = null,
    var cardType: CardType? = null,
    var cardScheme: CardScheme? = null,
    /** A flat GST amount charged on top, for EMI. */
    var gstFlatValue: Double? = null
) : Serializable
