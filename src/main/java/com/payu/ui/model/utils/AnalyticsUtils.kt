/*
 * Each helper builds a map of values and funnels through logData, which joins the event name and
 * the map's string form into one line for the single shared client; the kibana variants reuse
 * their base helper with a suffixed name.
 */
package com.payu.ui.model.utils

import android.content.Context
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.payuanalytics.analytics.model.PayUAnalytics

/** Checkout analytics: each call queues one event, its name and values, on the analytics client. */
object AnalyticsUtils {
    val analytics = PayUAnalytics()

    fun logData(context: Context, eventName: String, data: Map<String, Any?>) {
        // The map is rendered by its toString, e.g. "L1 CTA Click {ctaName=Pay, ctaPage=L1}"; null
        // values appear as null.
        analytics.log("$eventName $data")
    }

    fun logCheckoutL1CTAClickEvent(context: Context, ctaName: String, ctaPage: String) =
        logData(context, "L1 CTA Click", mapOf("ctaName" to ctaName, "ctaPage" to ctaPage))

    fun logGvDataShown(context: Context, event: String, lastIndex: Int, shown: Boolean, unlockClicked: Boolean, count: Int) =
        logData(context, event, mapOf("lastIndex" to lastIndex, "shown" to shown, "unlockClicked" to unlockClicked, "count" to count))

    /**
     * Argument order differs from logGvDataShown; values are passed on by name here, and the event
     * gains a " (kibana)" suffix.
     */
    fun logGVDataForKibana(context: Context, event: String, lastIndex: Int, count: Int, unlockClicked: Boolean, shown: Boolean) =
        logGvDataShown(context, "$event (kibana)", lastIndex, shown, unlockClicked, count)

    /**
     * timeTaken is milliseconds from startTime to now, e.g. started at 1000 and logged at 1450
     * gives 450; a null startTime logs null.
     */
    fun logCheckoutScreenLoadedEvent(context: Context, startTime: Long?) =
        logData(context, "Checkout Screen Loaded", mapOf("timeTaken" to startTime?.let { System.currentTimeMillis() - it }))

    /**
     * UPI and UPI_INTENT share one label; any other type gives null.
     */
    fun getCTANameValueForPaymentType(type: PaymentType): String? = when (type) {
        PaymentType.CARD -> "Cards"
        PaymentType.NB -> "Net Banking"
        PaymentType.WALLET -> "Wallet"
        PaymentType.UPI, PaymentType.UPI_INTENT -> "UPI"
        PaymentType.BNPL -> "Pay Later"
        PaymentType.EMI -> "EMI"
        else -> null
    }

    /**
     * The caller's data comes first, so any ctaName or position keys in it are overridden by these
     * parameters.
     */
    fun logTilesData(context: Context, ctaName: String, event: String, data: Map<String, Any?>, position: Int) =
        logData(context, event, data + mapOf("ctaName" to ctaName, "position" to position))

    fun logTilesDataForKibana(context: Context, ctaName: String, event: String, position: Int, data: Map<String, Any?>) =
        logTilesData(context, ctaName, "$event (kibana)", data, position)

    fun logManageCard(context: Context, ctaName: String, type: PaymentType?) =
        logData(context, "Manage Card", mapOf("ctaName" to ctaName, "type" to type))

    fun logCardsL2ClickEvents(context: Context, ctaName: String, isSavedCard: Boolean) =
        logData(context, "Cards L2 Click", mapOf("ctaName" to ctaName, "savedCard" to isSavedCard))

    fun logProceedToPayFromQuickPay(context: Context, position: Int, paymentType: String, bankName: String?) =
        logData(context, "Quick Pay Proceed", mapOf("position" to position, "type" to paymentType, "bank" to bankName))

    /**
     * Logs the event with an empty map, i.e. "{}" after the name.
     */
    fun logOtherFromQuickPay(context: Context) = logData(context, "Quick Pay Other Options", emptyMap())

    // Net-banking / wallet screens.
    fun logL2ClickEvents(context: Context, type: PaymentType, ctaName: String) =
        logData(context, "L2 Click", mapOf("type" to type, "ctaName" to ctaName))

    /**
     * Only the option's bankCode is logged, not the whole option.
     */
    fun logMakePaymentEvent(context: Context, option: PaymentOption, ctaPage: String, ctaName: String) =
        logData(context, "Make Payment", mapOf("bank" to option.bankCode, "ctaPage" to ctaPage, "ctaName" to ctaName))
}
