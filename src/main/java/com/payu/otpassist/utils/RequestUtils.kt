/*
 * Converts between the backend's formats and the model classes: form strings to maps and back, API
 * addresses from system properties, and JSON replies into InitiatePaymentResponse,
 * SubmitOtpResponse and ResendOtpReply. The parsers read fields through two helpers that return
 * null for an absent key, so a missing field stays null instead of becoming empty text or zero.
 * Each parser first builds a JSONObject from the text, so a null or empty reply throws
 * JSONException rather than returning an empty model.
 */
package com.payu.otpassist.utils

import com.payu.otpassist.models.ApiEndpoint
import com.payu.otpassist.models.InitiatePaymentResponse
import com.payu.otpassist.models.LogLevel
import com.payu.otpassist.models.PaymentAction
import com.payu.otpassist.models.PaymentDetails
import com.payu.otpassist.models.PaymentOutcome
import com.payu.otpassist.models.PaymentStatus
import com.payu.otpassist.models.ResendOtpDetails
import com.payu.otpassist.models.ResendOtpReply
import com.payu.otpassist.models.ResendOtpResponse
import com.payu.otpassist.models.ResponseDetails
import com.payu.otpassist.models.SubmitOtpDetails
import com.payu.otpassist.models.SubmitOtpResponse
import com.payu.otpassist.models.ThreeDsData
import org.json.JSONObject
import java.net.URLDecoder
import java.net.URLEncoder

object RequestUtils {

    /** `a=1&b=2` as a map, values URL-decoded; a pair without "=" is skipped. */
    fun parseQueryParams(query: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        for (pair in query.split("&")) {
            val at = pair.indexOf('=')
            // For example, "a=1&b&=3&c=x%20y&d=p=q" gives a=1, c="x y" and d="p=q". A pair with an
            // empty key is skipped, a repeated key keeps its last value, keys are not decoded, and
            // a malformed % escape throws.
            if (at > 0) params[pair.substring(0, at)] = URLDecoder.decode(pair.substring(at + 1), "UTF-8")
        }
        return params
    }

    fun parsePostData(postData: String): Map<String, String> = parseQueryParams(postData)

    /**
     * URLEncoder turns spaces into "+", and keys go out unencoded; the order follows the map,
     * which a HashMap does not fix.
     */
    fun buildQueryString(params: Map<String, String>): String =
        params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }

    fun normalizeUrl(url: String): String = url.trim()

    /**
     * The API's address: the host set for the level and mode in the system properties
     * `otpassist.<level>.production` and `otpassist.<level>.test` (for example
     * `otpassist.info.test`), then the endpoint's path.
     */
    fun buildUrl(isProduction: Boolean, level: LogLevel, endpoint: ApiEndpoint): String {
        val mode = if (isProduction) "production" else "test"
        // For example, test mode with INFO and CHECK_SECURE_TXN reads otpassist.info.test and
        // appends "v1/transaction/secure/status" directly, so the host value needs its trailing
        // "/". An unset property leaves only the path, which PayUNetworkHandler cannot parse, so
        // the listener gets status 0.
        return System.getProperty("otpassist.${level.name.lowercase()}.$mode").orEmpty() + endpoint.path
    }

    private fun JSONObject.text(name: String): String? = if (has(name)) optString(name) else null

    /**
     * optInt turns a present but non-numeric value into 0.
     */
    private fun JSONObject.number(name: String): Int? = if (has(name)) optInt(name) else null

    fun parseInitiateResponse(result: String?): InitiatePaymentResponse {
        val json = JSONObject(result.orEmpty())
        return InitiatePaymentResponse().apply {
            json.optJSONObject("paymentDetails")?.let { paymentDetails = PaymentDetails().apply { requestId = it.text("requestId") } }
            json.optJSONObject("paymentStatus")?.let {
                paymentStatus = PaymentStatus().apply {
                    status = it.text("status")
                    enrollmentStatus = it.text("enrollmentStatus")
                    referenceId = it.text("referenceId")
                }
            }
            json.optJSONObject("paymentOutcome")?.let {
                paymentOutcome = PaymentOutcome().apply {
                    title = it.text("title")
                    description = it.text("description")
                    // Applies the same absent-means-null rule to the boolean, keeping a missing
                    // key apart from false.
                    otpRequired = if (it.has("otpRequired")) it.optBoolean("otpRequired") else null
                }
            }
            json.optJSONObject("paymentAction")?.let {
                paymentAction = PaymentAction().apply {
                    otpSubmitUrl = it.text("otpSubmitUrl")
                    issuerUrl = it.text("issuerUrl")
                    acsTemplate = it.text("acsTemplate")
                    threeDsData = it.optJSONObject("threeDsData")?.let { data ->
                        ThreeDsData().apply {
                            md = data.text("md")
                            paReq = data.text("paReq")
                            termUrl = data.text("termUrl")
                        }
                    }
                }
            }
        }
    }

    fun parseSubmitOtpResponse(result: String?): SubmitOtpResponse {
        // Only responseDetails is read; without it, responseDetails stays null.
        val details = JSONObject(result.orEmpty()).optJSONObject("responseDetails")
        return SubmitOtpResponse().apply {
            responseDetails = details?.let {
                ResponseDetails().apply {
                    message = it.text("message")
                    submitOtpDetails = it.optJSONObject("submitOtpDetails")?.let { otp ->
                        SubmitOtpDetails().apply {
                            status = otp.text("status")
                            retryCount = otp.number("retryCount")
                        }
                    }
                }
            }
        }
    }

    fun parseResendOtpResponse(result: String?): ResendOtpReply {
        // Likewise, only resendOtpResponse and its details are read; a missing level leaves
        // everything below it null.
        val reply = JSONObject(result.orEmpty()).optJSONObject("resendOtpResponse")
        return ResendOtpReply().apply {
            resendOtpResponse = reply?.let {
                ResendOtpResponse().apply {
                    details = it.optJSONObject("details")?.let { d -> ResendOtpDetails().apply { resendCount = d.number("resendCount") } }
                }
            }
        }
    }
}
