/*
 * Builds maps that describe what must be hashed for a given hash name: each non-empty map holds
 * "hashString" and "hashName", and the payment-style names also add "postSalt". buildHashMap
 * handles four names with their own pipe-separated layouts. Every other name falls through to a
 * "key|hashName|third|" layout whose third field comes from buildSecondaryHashString. All values
 * are read from the PayUPaymentParams and optional PaymentOption passed in. An unknown name or a
 * missing required input yields an empty map.
 */
package com.payu.checkoutpro.factory

import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PayUSIParams
import com.payu.base.models.PaymentOption
import org.json.JSONObject

class PaymentHashFactory(
    @JvmField val paymentParams: PayUPaymentParams,
    @JvmField val paymentOption: PaymentOption?
) {
    @JvmField
    var paymentSource: String? = null

    /**
     * Example of the fallback layout: key "K", transactionId "T" and hashName "verify_payment"
     * give hashString "K|verify_payment|T|".
     */
    fun buildHashMap(hashName: String): HashMap<String, String> {
        when (hashName) {
            "lookup_api_hash" -> {
                // A missing or non-String "lookup_post_data", like null or empty additionalParams,
                // gives an empty map.
                return paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                    val lookUpPostData: String =
                        it["lookup_post_data"] as? String ?: return HashMap()
                    hashMapOf(
                        "hashString" to lookUpPostData,
                        "hashName" to hashName
                    )
                } ?: HashMap()
            }

            "payment_source" -> {
                // With no additionalParams, no hash map is built at all, even though the udf
                // fields could otherwise be left empty.
                val additionalParams = paymentParams.additionalParams ?: return HashMap()
                // getHashInfo gives null for a missing or non-String value, and a string template
                // renders null as the text "null". So key K, txnid T, amount 10, productInfo P,
                // firstName F, email E and only udf1 "u" give
                // "K|T|10|P|F|E|u|null|null|null|null||||||".
                val udf1: String? = additionalParams.getHashInfo("udf1")
                val udf2: String? = additionalParams.getHashInfo("udf2")
                val udf3: String? = additionalParams.getHashInfo("udf3")
                val udf4: String? = additionalParams.getHashInfo("udf4")
                val udf5: String? = additionalParams.getHashInfo("udf5")

                val hashStringMap: HashMap<String, String> = hashMapOf(
                    "hashString" to
                            "${paymentParams.key}|${paymentParams.transactionId}|${paymentParams.amount}|${paymentParams.productInfo}|" +
                            "${paymentParams.firstName}|${paymentParams.email}|${udf1}|${udf2}|${udf3}|${udf4}|${udf5}" +
                            "||||||" ,
                    "hashName" to hashName
                )
                // Extra charges go under a separate "postSalt" key and are never appended to
                // hashString.
                addPostSalt(hashStringMap)
                return hashStringMap
            }
            "tpv_payment_source" -> {
                val additionalParams = paymentParams.additionalParams ?: return HashMap()
                val udf1: String? = additionalParams.getHashInfo("udf1")
                val udf2: String? = additionalParams.getHashInfo("udf2")
                val udf3: String? = additionalParams.getHashInfo("udf3")
                val udf4: String? = additionalParams.getHashInfo("udf4")
                val udf5: String? = additionalParams.getHashInfo("udf5")
                // Without a paymentOption, both values render as "null" inside the JSON text
                // below.
                val accountNumber: String? = this.paymentOption?.accountNumber
                val ifscCode: String? = this.paymentOption?.ifscCode

                // For account "123" and IFSC "ABC0" this gives
                // {"beneficiaryAccountNumber":"123","ifscCode":"ABC0"}, placed after the five
                // empty fields and followed by a pipe.
                val paymentGatewayData: String =
                    "{\"beneficiaryAccountNumber\":\"${accountNumber}\"," +
                            "\"ifscCode\":\"${ifscCode}\"}"

                val hashStringMap: HashMap<String, String> = hashMapOf(
                    "hashString" to
                            "${paymentParams.key}|${paymentParams.transactionId}|${paymentParams.amount}|${paymentParams.productInfo}|" +
                            "${paymentParams.firstName}|${paymentParams.email}|${udf1}|${udf2}|${udf3}|${udf4}|${udf5}" +
                            "||||||${paymentGatewayData}|",
                    "hashName" to hashName
                )
                addPostSalt(hashStringMap)
                return hashStringMap
            }

            "si_payment_source" -> {

                val additionalParams = paymentParams.additionalParams ?: return HashMap()
                val udf1: String? = additionalParams.getHashInfo("udf1")
                val udf2: String? = additionalParams.getHashInfo("udf2")
                val udf3: String? = additionalParams.getHashInfo("udf3")
                val udf4: String? = additionalParams.getHashInfo("udf4")
                val udf5: String? = additionalParams.getHashInfo("udf5")
                val payUSIParams: PayUSIParams? = paymentParams.payUSIParams

                // The empty hashString is replaced at the end, once the SI JSON and the amount are
                // known.
                val hashStringMap: HashMap<String, String> = hashMapOf(
                    "hashString" to "",
                    "hashName" to hashName
                )
                // si_details json
                val paymentGatewayData: JSONObject = JSONObject().apply {
                    // The org.json put removes a key when given null, so missing SI values are
                    // left out of the JSON instead of appearing as null.
                    put("billingAmount", payUSIParams?.billingAmount)
                    put("billingCurrency", payUSIParams?.billingCurrency)
                    put("billingCycle", payUSIParams?.billingCycle)
                    put("billingInterval", payUSIParams?.billingInterval)
                    put("paymentStartDate", payUSIParams?.paymentStartDate)
                    put("paymentEndDate", payUSIParams?.paymentEndDate)
                    if (payUSIParams?.remarks.isNullOrEmpty().not()) {
                        put("remarks", payUSIParams?.remarks)
                    }
                    // Only a Boolean true enables the UPI fields; a String "true" does not.
                    if (additionalParams["isUPISI"] == true) {
                        if (payUSIParams?.billingLimit?.name.isNullOrEmpty().not()) {
                            put("billingLimit", payUSIParams?.billingLimit)
                        }

                        if (payUSIParams?.billingRule?.name.isNullOrEmpty().not()) {
                            put("billingRule", payUSIParams?.billingRule)
                        }
                    }
                }
                // A non-empty String "enach_amount" overrides the payment amount in the third
                // field, e.g. amount "100" with enach_amount "1" hashes "1".
                val amount = additionalParams["enach_amount"] as? String
                val finalAmount = if (amount.isNullOrEmpty()) {
                    paymentParams.amount
                } else {
                    amount
                }
                hashStringMap["hashString"] =
                    "${paymentParams.key}|${paymentParams.transactionId}|$finalAmount|${paymentParams.productInfo}|" +
                            "${paymentParams.firstName}|${paymentParams.email}|${udf1}|${udf2}|${udf3}|${udf4}|${udf5}" +
                            "||||||${paymentGatewayData}|" + if (payUSIParams?.isFreeTrial == true) {
                        "1|"
                    } else {
                        ""
                    }
                addPostSalt(hashStringMap)
                return hashStringMap
            }

            else -> {}
        }

        // When no third field is found, the map stays empty and does not even carry hashName.
        return HashMap<String, String>().apply {
            val secondaryHashString = buildSecondaryHashString(hashName)
            if (secondaryHashString != null) {
                put(
                    "hashString",
                    ("${paymentParams.key}|${hashName}|${secondaryHashString}|")
                )
                put("hashName", hashName)
            }
        }

    }

    /**
     * Returns the third field for the fallback layout. Names not listed here give null, as do the
     * additionalParams-based names when the map is null or empty or the value is not a String.
     */
    private fun   buildSecondaryHashString(hashName: String): String? {
        var secondaryHashString: String? = null

        when (hashName) {
            "get_sdk_configuration" -> {
                secondaryHashString = "GET"
            }
            "payment_related_details_for_mobile_sdk" -> {
                secondaryHashString = getValidUserCredential()
            }
            "check_isDomestic" -> {
                // A missing or non-String value leaves secondaryHashString null.
                paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                    secondaryHashString = it["card_bin"] as? String
                }
            }
            "delete_payment_instrument" -> {
                secondaryHashString = getValidUserCredential()
            }
            "get_eligible_payment_options" -> {
                paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                    secondaryHashString = it["get_eligible_payment_options"] as? String

                }
            }
            "check_offer_details" -> {
                paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                    secondaryHashString = it["offerKeys"] as? String
                }
            }
            "getBinInfo" -> {
                paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                    secondaryHashString = it["var1"] as? String
                }
            }
            "check_balance" -> {
                paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                    secondaryHashString = it["check_balance_var1"] as? String
                }
            }
            "validateVPA" -> {
                paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                    secondaryHashString = it["validateVPA"] as? String
                }
            }
            "get_checkout_details" -> {
                paymentParams.additionalParams?.takeIf { it.isNotEmpty() }?.let {
                    val eligibilityVar = it["check_eligibility_var1"] as? String
                    val checkoutVar = it["get_checkout_details_var1"] as? String

                    // The eligibility value wins when both are present, and empty strings count as
                    // absent, e.g. "" and "X" give "X".
                    secondaryHashString = when {
                        !eligibilityVar.isNullOrEmpty() -> eligibilityVar
                        !checkoutVar.isNullOrEmpty() -> checkoutVar
                        else -> null
                    }
                }
            }
            "getEmiAmountAccordingToInterest" -> {
                secondaryHashString = paymentParams.amount
            }
            "eligibleBinsForEMI" -> {
                secondaryHashString = "default"
            }
            "verify_payment" -> {
                secondaryHashString = paymentParams.transactionId
            }
            "vas_for_mobile_sdk" -> {
                secondaryHashString = "default"
            }
        }

        return secondaryHashString
    }

    /**
     * A null or empty userCredential is replaced by the literal "default".
     */
    private fun getValidUserCredential(): String = if (paymentParams.userCredential.isNullOrEmpty()) "default" else paymentParams.userCredential as String

    private fun Map<String, Any?>.getHashInfo(key: String) = this[key] as? String

    /**
     * Joins additionalCharges, splitPaymentDetails and percentageAdditionalCharges in that fixed
     * order, each with a leading pipe and blank ones skipped. For example, charges "CC:10" and
     * percentage "5" give "|CC:10|5". The key is always set, to "" when all three are blank.
     */
    fun addPostSalt(hashStringMap: HashMap<String, String>) {
        val additionalCharges = paymentParams.additionalCharges?.takeIf { it.isNotBlank() }
        var postSalt = additionalCharges?.let { "|$it" } ?: ""

        val splitPaymentDetails = paymentParams.splitPaymentDetails?.takeIf { it.isNotBlank() }
        postSalt = splitPaymentDetails?.let { "$postSalt|$it" } ?: postSalt

        val percentageAdditionalCharges =
            paymentParams.percentageAdditionalCharges?.takeIf { it.isNotBlank() }
        postSalt =
            percentageAdditionalCharges?.let { "$postSalt|$it" } ?: postSalt

        hashStringMap["postSalt"] = postSalt
    }

}
