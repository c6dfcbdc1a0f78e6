package com.payu.ui.model.models

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment

/** Outcome of a VPA or phone check: on success, result is the verified name (empty for a phone). */
data class VerificationResult(val status: Boolean, val errorMessage: String?, val result: String)

/** A fragment to show, with its tag, whether it goes on the back stack, and its back handler. */
class FragmentModel {
    /**
     * This must be set before the model is posted. Reading it unset throws.
     */
    lateinit var fragment: Fragment
    var tag: String? = null
    /**
     * By default the fragment goes on the back stack under its tag.
     */
    var addToBackStack: Boolean = true
    /**
     * If this is null, back gets its usual handling.
     */
    var handleBackPress: (() -> Unit)? = null
}

/** An installed UPI app shown as a tile. */
data class TilesData(val name: String, val packageName: String, val icon: Drawable?)
