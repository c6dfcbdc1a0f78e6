package com.payu.ui.model.utils

import android.os.SystemClock

/** Lets through one click per second, so a double tap does not act twice. */
object MultipleClickHandler {
    private var lastClickTime = 0L

    fun isSafeOnClickListener(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // The gap is shared by every button, so a click anywhere blocks any other click for 1000
        // ms.
        if (lastClickTime != 0L && now - lastClickTime in 0 until 1000L) return false
        lastClickTime = now
        return true
    }
}
