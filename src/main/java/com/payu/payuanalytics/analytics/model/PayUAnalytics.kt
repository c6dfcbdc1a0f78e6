package com.payu.payuanalytics.analytics.model

import android.util.Log
import java.util.Collections

/**
 * Analytics client of the PayU libraries: log() queues an event for the analytics backend, which
 * is outside this code, so the queue is where the events can be read.
 */
open class PayUAnalytics {
    /**
     * Code iterating this list must hold its lock. This class only ever adds to it.
     */
    val events: MutableList<String> = Collections.synchronizedList(ArrayList())

    open fun log(event: String) {
        events.add(event)
        Log.d("PayUAnalytics", event)
    }
}
