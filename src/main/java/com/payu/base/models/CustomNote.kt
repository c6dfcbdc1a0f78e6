package com.payu.base.models

/** A merchant's note shown on the screens of the given payment types. */
class CustomNote(val customNote: String, val customNoteCategory: ArrayList<PaymentType>)
