/*
 * Kinds of analytics client AnalyticsFactory can hand out.
 */
package com.payu.payuanalytics.analytics.model

enum class AnalyticsType {
    PAYU_DEVICE_ANALYTICS
}
