/*
 * The when is exhaustive, so adding an AnalyticsType constant fails compilation until it gets a
 * branch; the context is not used.
 */
package com.payu.payuanalytics.analytics.factory

import android.content.Context
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.PayUAnalytics
import com.payu.payuanalytics.analytics.model.PayUDeviceAnalytics

/** Hands out the analytics client of a type. */
class AnalyticsFactory(@Suppress("UNUSED_PARAMETER") context: Context) {
    fun getAnalyticsClass(type: AnalyticsType): PayUAnalytics = when (type) {
        AnalyticsType.PAYU_DEVICE_ANALYTICS -> PayUDeviceAnalytics
    }
}
