/*
 * Polls a transaction-status endpoint every ten seconds and reports the final outcome through
 * OtpAssistHolder.callback. buildStatusRequest builds the body from the merchant post data and
 * asks the host for a signature; that arrives asynchronously in onHashGenerated. startPolling then
 * runs StatusPollTask on a Timer thread; each run sends a signed request whose reply comes back
 * through ApiResponseHandler into onApiResponse. The object-level fields are shared between the
 * Timer thread and the callbacks, and buildStatusRequest must run first, otherwise polls find no
 * hash and end in error 1001. Every terminal path cancels the timer and sets it to null inside
 * timer?.let, so only the first outcome is reported.
 */
package com.payu.otpassist.apis

import android.os.Handler
import android.os.Looper
import com.payu.otpassist.OtpAssistHolder
import com.payu.otpassist.listeners.ApiResultListener
import com.payu.otpassist.listeners.PayUHashGenerationListener
import com.payu.otpassist.models.ApiEndpoint
import com.payu.otpassist.models.ApiResponse
import com.payu.otpassist.models.ErrorResponse
import com.payu.otpassist.models.LogLevel
import com.payu.otpassist.network.PayUNetworkData
import com.payu.otpassist.network.PayUNetworkHandler
import com.payu.otpassist.utils.RequestUtils
import com.payu.otpassist.viewmodel.OtpViewModel
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

internal object OtpApiController : ApiResultListener, PayUHashGenerationListener {

    /**
     * Counts polls skipped while waiting for a hash: polls at 10 to 50 seconds each skip, and the
     * one at 60 seconds reports 1001.
     */
    var hashRetries = 0
    /**
     * Number of poll runs; the 91st run, about 910 seconds after startPolling, reports the
     * timeout.
     */
    private var timeoutCounter = 0
    /**
     * Null until onHashGenerated stores a non-empty signature; polls skip while it is null.
     */
    private var hash: String? = null
    private var username: String? = null
    /**
     * The same value goes into the signed string and into the date header, so the two always
     * match.
     */
    private var date: String? = null
    private var requestBody: String? = null

    /**
     * Set to null once an outcome is reported, which is what stops a second error or payment
     * callback.
     */
    var timer: Timer? = Timer()
    var viewModel: OtpViewModel? = null

    /**
     * Builds "body|date|" and hands it to the host under the name check_secure_txn_status; the
     * result comes back asynchronously in onHashGenerated because this object is passed as
     * listener.
     */
    private fun requestHash(requestBody: String?) {
        val hashParam = requestBody.orEmpty()
        val hashData: HashMap<String, String> = HashMap()

        val calendar = Calendar.getInstance().apply {
            timeZone = TimeZone.getTimeZone("UTC")
            time = Date()
        }
        // Formatted in GMT with English names; the date string must match the date header sent
        // with the request, since both feed the signature.
        date = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            .apply { timeZone = calendar.timeZone }.format(calendar.time)

        val hashString =
            StringBuilder().append(hashParam).append("|")
                .append(date).append("|")
                .toString()
        hashData["hashString"] = hashString
        // onHashGenerated reads the result under this same key, so the two strings must stay in
        // step.
        hashData["hashName"] = "check_secure_txn_status"

        OtpAssistHolder.callback?.generateHash(hashData, this)
    }

    fun buildStatusRequest() {
        val postData = OtpAssistHolder.config?.postData.orEmpty()
        val postMap = RequestUtils.parsePostData(postData)
        // A missing key leaves an empty username, but each poll rereads the post data and reports
        // 1002 in that case.
        username = if (postMap.containsKey("key")) postMap["key"].toString() else ""

        val transactionId: String
        if (postMap.containsKey("txnid")) {
            transactionId = postMap["txnid"].toString()
        } else {
            transactionId = ""
        }
        // A txnid of T1 gives {"txnId":["T1"]}; this exact string is both signed and sent.
        requestBody = "{\"txnId\":[\"" + transactionId + "\"]}"
        // Cleared so polls wait for the new signature instead of sending the previous one.
        hash = null

        requestHash(requestBody)
    }

    /**
     * An empty result reports 1001 at once, but only while a timer exists.
     */
    override fun onHashGenerated(hashData: HashMap<String, String>) {
        val hash = hashData["check_secure_txn_status"].orEmpty()
        this.hash = if (hash.isNotEmpty()) {
            hash
        } else {
            handleError(1001, "Hash is null or empty, please verify.")
            return
        }
    }

    override fun onApiResponse(response: ApiResponse) {

        // Unlike handleError, the error is notified directly on the calling thread without posting
        // to the main looper.
        if (response.status == 0) {
            timer?.let {
                it.cancel()
                timer = null
                notifyError(response.status, response.message)
            }
        } else {
            // An empty result is ignored and polling goes on.
            response.result?.takeIf { it.isNotEmpty() }?.let {
                val jsonObject = JSONObject(it)

                viewModel?.loadingVisible?.value = false

                val status: String = jsonObject.getString("status")
                // A pending status leaves the timer running, so polling continues.
                if (status == "pending") {
                    if (viewModel?.isResumed == true)
                        viewModel?.isPending?.value = true
                } else if (status == "success") {
                    // The result is posted to the view model even when the timer is already null,
                    // but the payment callback fires only once.
                    viewModel?.postToMainThread(response.result.orEmpty())
                    timer?.let {
                        it.cancel()
                        timer = null
                        OtpAssistHolder.callback?.onPaymentSuccess(response.result, response.result)
                    }
                } else {
                    viewModel?.postToMainThread(response.result.orEmpty())
                    timer?.let {
                        it.cancel()
                        timer = null
                        OtpAssistHolder.callback?.onPaymentFailure(response.result, response.result)
                    }
                }
            }
        }
    }

    /**
     * Cancels any earlier run and resets both counters; the first poll happens after ten seconds,
     * then every ten seconds.
     */
    fun startPolling() {
        timer?.cancel()
        timeoutCounter = 0
        hashRetries = 0
        timer = Timer()
        timer?.scheduleAtFixedRate(StatusPollTask(), 10000, 10000)
    }

    private fun handleError(errorCode: Int, errorMessage: String?) {
        viewModel?.postToMainThread("")
        timer?.let {
            it.cancel()
            timer = null
            // The notification is posted to the main looper because this can run on the Timer
            // thread.
            Handler(Looper.getMainLooper()).post { notifyError(errorCode, errorMessage) }
        }
        viewModel?.logEvent("otp_assist_event", "error")
    }

    fun notifyError(errorCode: Int?, errorMessage: String?) {
        OtpAssistHolder.callback?.onError(errorCode.toString(), errorMessage)
    }

    class StatusPollTask : TimerTask() {

        override fun run() {
            // Regenerate the hash every 23 polls
            if (timeoutCounter != 0 && timeoutCounter % 23 == 0) {
                if (!hash.isNullOrEmpty()) Handler(Looper.getMainLooper()).postDelayed(
                    { resetHash() }, 500
                )
            }

            // startPolling resets the counter for each payment.
            if (++timeoutCounter > 90) {
                handleError(1005, "Api is timed-out")
            } else {
                // Returns without sending, so the skipped poll still counts toward the timeout.
                if (hash.isNullOrEmpty()) {
                    if (hashRetries < 5) {
                        hashRetries++
                    } else {
                        handleError(1001, "Hash is null or empty, please verify.")
                    }
                    return
                }

                // The post data is reread on every poll instead of reusing the values from
                // buildStatusRequest.
                val postData = OtpAssistHolder.config?.postData.orEmpty()
                val postMap = RequestUtils.parsePostData(postData)

                val key = postMap["key"]
                val txnId = postMap["txnid"]

                val errorObject = if (key.isNullOrEmpty()) {
                    ErrorResponse().apply {
                        code = 1002
                        message = "Merchant key is null or empty, please verify."
                    }
                } else {
                    if (txnId.isNullOrEmpty()) {
                        ErrorResponse().apply {
                            code = 1003
                            message = "TxnId is null or empty, please verify."
                        }
                    } else {
                        null
                    }
                }

                errorObject?.run {
                    // code is set in both branches that build an ErrorResponse, so the assertion
                    // holds.
                    handleError(code!!, message)
                    return
                }

                if (OtpAssistHolder.config == null) return

                val isProductionMode = OtpAssistHolder.config?.isProduction ?: false

                val networkData = PayUNetworkData()
                networkData.url = RequestUtils.buildUrl(
                    isProductionMode,
                    LogLevel.INFO,
                    ApiEndpoint.CHECK_SECURE_TXN
                )
                networkData.request = requestBody.orEmpty()
                networkData.timeOut = 5
                networkData.contentType = "application/json"
                networkData.requestType = "POST"

                val headers = HashMap<String, String>()
                headers["date"] = date.orEmpty()
                // The server is told the signature covers the date header, which is why the header
                // uses the date from the same requestHash call.
                headers["authorization"] =
                    "hmac username=\"" + username + "\", algorithm=\"sha512\", headers=\"date\", signature=\"" + hash + "\""
                networkData.headers = headers

                val handler = PayUNetworkHandler()
                viewModel?.logApiRequest(networkData.url, networkData.request, networkData.requestType.orEmpty())
                // The reply is routed back into onApiResponse on this object.
                handler.executeApi(networkData, ApiResponseHandler(OtpApiController))
            }
        }

        /**
         * Clears the hash and the retry count so the next polls wait up to five skips for the new
         * signature.
         */
        fun resetHash() {
            hashRetries = 0
            hash = null
            requestHash(requestBody)
        }
    }
}
