package com.payu.payuanalytics.analytics.model

/** Analytics client for device data (OS, maker, model, SDK version), one per process. */
object PayUDeviceAnalytics : PayUAnalytics()
