package com.payu.base.models

/** Credit or debit; UNKNOWN where the category names neither (such a card gets no charges). */
enum class CardType(val typeName: String) {
    /**
     * typeName is the readable name, so UNKNOWN gives "Card".
     */
    CC("Credit"), DC("Debit"), UNKNOWN("Card")
}
