package com.payu.ui.model.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The card number field of the card and EMI forms. */
class MonitoringEditText(context: Context, attrs: AttributeSet?) : EditText(context, attrs)
