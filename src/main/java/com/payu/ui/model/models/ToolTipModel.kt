package com.payu.ui.model.models

/** A field's help: its title and text, and for an image tooltip the picture's drawable. */
class ToolTipModel(val title: String, val message: String, val image: Int? = null)
