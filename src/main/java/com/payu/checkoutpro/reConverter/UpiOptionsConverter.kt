package com.payu.checkoutpro.reConverter

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType
import com.payu.base.models.UPIOption
import com.payu.checkoutpro.utils.CheckoutProStore
import com.payu.checkoutpro.utils.CheckoutUtils
import com.payu.india.Model.QuickPay.QuickPaySavedOption

internal object UpiOptionsConverter {

    /**
     * Maps "GooglePay" to "google_pay" and "GPay" to "GooglePay", and passes other names through,
     * so applying it twice to "GPay" gives "google_pay".
     */
    fun mapUpiAppName(appName: String) = when (appName) {
        "GooglePay" -> "google_pay"
        "GPay" -> "GooglePay"
        else -> appName
    }

    fun buildUpiOptions(
        context: Context,
        quickPaySavedOption: QuickPaySavedOption
    ): ArrayList<PaymentOption> {
        val paymentOption = UPIOption()
        val paymentOptions: ArrayList<PaymentOption> = arrayListOf()

        val refPaymentOption =
            CheckoutProStore.paymentOptionsMap[PaymentType.UPI]?.get(quickPaySavedOption.ibiboCode) as? UPIOption

        // Without a reference option for this ibiboCode, the returned list is empty.
        refPaymentOption?.let {
            val pgTitleList: List<String>? =
                quickPaySavedOption.pgTitle?.split("-")

            // A title such as "GooglePay-abc" gives bankName "GPay"; a title with no '-' leaves
            // bankName unset.
            pgTitleList?.takeIf { pgTitleList.isNotEmpty() && pgTitleList.size > 1 }?.let {
                paymentOption.bankName = it.first().takeIf { it == "GooglePay" }?.let { "GPay" }
                    ?: it.first()
            }

            paymentOption.otherParams =
                CheckoutUtils.buildOtherParams("upi", quickPaySavedOption.ibiboCode)

            (paymentOption.otherParams as? HashMap<String, Any?>)?.let { hashMap ->
                hashMap["isL1Option"] = true
                // upiAppName and bankCode both come from the display name, so "GPay" becomes
                // "GooglePay".
                hashMap["upiAppName"] =
                    mapUpiAppName(paymentOption.bankName)
            }

            paymentOption.isBankDown = !quickPaySavedOption.isPgUP
            paymentOption.vpa = quickPaySavedOption.pgDetails
            paymentOption.bankCode = mapUpiAppName(paymentOption.bankName)
            paymentOption.phoneNumber = quickPaySavedOption.phoneNumber

            // Only the exact ibiboCode "INTENT" takes the intent path.
            if (quickPaySavedOption.ibiboCode == "INTENT") {
                paymentOption.paymentType = PaymentType.UPI_INTENT
                PaymentModeConverter.applyTaxAndCharges(paymentOption, PaymentType.UPI_INTENT)

                // Installed apps that can handle a upi:// payment intent
                val applicationContext = context.applicationContext
                val availableApps: ArrayList<PaymentOption>? = if (applicationContext == null) {
                    null
                } else {
                    val upiApps = arrayListOf<PaymentOption>()
                    val intent = Intent()
                    intent.data = Uri.parse("upi://pay?")
                    for (resolveInfo in applicationContext.packageManager.queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )) {
                        try {
                            val packageInfo = applicationContext.packageManager
                                .getPackageInfo(resolveInfo.activityInfo.packageName, 0)
                            applicationContext.packageManager.getApplicationIcon(packageInfo.applicationInfo!!)
                            val applicationLabel = applicationContext.packageManager
                                .getApplicationLabel(packageInfo.applicationInfo!!) as String
                            val upiApp = UPIOption()
                            upiApp.bankName = applicationLabel
                            upiApp.packageName = packageInfo.packageName
                            upiApps.add(upiApp)
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                    upiApps
                }

                // The match compares the app label with the saved display name and ignores case,
                // so the label "gpay" matches "GPay".
                val upiPackage =
                    availableApps?.firstOrNull { it.bankName.uppercase() == paymentOption.bankName.uppercase() } as? UPIOption

                if (upiPackage?.packageName != null) {
                    paymentOption.packageName = upiPackage.packageName
                    // A matched GPay entry is renamed to "GooglePay" only after the lookup, so the
                    // label comparison still uses the short name.
                    if (paymentOption.bankName == "GPay") {
                        paymentOption.bankName = mapUpiAppName(paymentOption.bankName)
                    }
                    paymentOptions.add(paymentOption)
                }
            } else {
                // Non-intent saved VPAs are added without checking which apps are installed.
                paymentOption.paymentType = PaymentType.UPI
                PaymentModeConverter.applyTaxAndCharges(paymentOption, PaymentType.UPI)
                paymentOptions.add(paymentOption)
            }
        }
        return paymentOptions
    }

}
