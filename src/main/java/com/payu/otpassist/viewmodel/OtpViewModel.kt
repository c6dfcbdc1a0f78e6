/*
 * Runs an OTP-assisted card payment screen. It sends the initiate-payment request, then reads the
 * server's answer to pick one path: a server-side status request, a secure web view with status
 * polling, native OTP entry, or a web fallback through an issuer URL or ACS template. Each outcome
 * reaches the screen through the LiveData fields. Every network call is tagged with a type string,
 * and onPayUAsyncTaskResponse routes each result by that tag to its handler. Timers, the custom
 * tabs connection and the OtpAssistHolder config and callback are shared state; releaseResources
 * tears them down, so any error or result must reach the callback before it runs.
 */
package com.payu.otpassist.viewmodel

import android.animation.TimeAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.util.Base64
import android.webkit.CookieManager
import android.webkit.URLUtil

import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.payu.otpassist.OtpAssistHolder
import com.payu.otpassist.R
import com.payu.otpassist.apis.OtpApiController
import com.payu.otpassist.models.PayUAcsRequest
import com.payu.otpassist.models.InitiatePaymentResponse
import com.payu.otpassist.models.PaymentDetails
import com.payu.otpassist.network.PayUAsyncTaskResponse
import com.payu.otpassist.network.PayUNetworkData
import com.payu.otpassist.network.PayUNetworkHandler
import com.payu.otpassist.utils.ConnectivityUtils
import com.payu.otpassist.utils.Constants
import com.payu.otpassist.utils.RequestUtils
import com.payu.payuanalytics.analytics.factory.AnalyticsFactory
import com.payu.payuanalytics.analytics.model.AnalyticsType
import com.payu.payuanalytics.analytics.model.PayUAnalytics

import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.Headers

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Listens for network results and for TimeAnimator frames, which drive the progress value.
 * hostActivity is held directly and is the target of returnResponseToActivity.
 */
@SuppressLint("StaticFieldLeak")
internal class OtpViewModel(
    application: Application,
    private val analytics: PayUAnalytics
) : AndroidViewModel(application), PayUAsyncTaskResponse, TimeAnimator.TimeListener {
    /**
     * The application context used for strings, connectivity checks, system services and package
     * info.
     */
    private val application = application
    /**
     * Set by handleAcsTemplate and read when the custom tabs service connects, where it is passed
     * to mayLaunchUrl.
     */
    private var acsUrl = ""
    private val chromePackageName = "com.android.chrome"
    private var customTabsClient: CustomTabsClient? = null
    private var customTabsSession: CustomTabsSession? = null
    /**
     * Runs from 0 to maxProgress in progressStep increments, one per animator frame, so a full run
     * takes 10000 / 25 = 400 frames.
     */
    private var progressCount: Int = 0
    private val progressStep = 25
    private val maxProgress = 10000
    /**
     * In milliseconds, so 180 seconds; passed to BankPageTimeoutTimer once the native OTP flow
     * starts.
     */
    private val waitingTimeMillis = 180000
    /**
     * Stays -1 until the custom tabs session reports a navigation event, then holds the last code
     * received.
     */
    private var navigationEvent = -1
    /**
     * Set only when the custom tabs callback receives the extra callback named onOpenInBrowser.
     */
    private var openedInBrowser: Boolean = false
    /**
     * Records whether binding succeeded, so onCleared unbinds only a connection that was actually
     * bound.
     */
    private var customTabsBound = false

    var hostActivity: Activity? = null
    val toastMessage = MutableLiveData<String>()

    val statusMessage = MutableLiveData<String>()
    val processingMessage = MutableLiveData<String>()

    val loadingVisible = MutableLiveData<Boolean>()
    val retryPrompt = MutableLiveData<Boolean>()

    val progressValue = MutableLiveData<Int>()
    val progressVisible = MutableLiveData<Boolean>()

    val acsWebViewVisible = MutableLiveData<Boolean>()
    val acsTemplate = MutableLiveData<String>()
    val finishEvent = MutableLiveData<Boolean>()

    val resendAvailable = MutableLiveData<Boolean>()
    val otpErrorMessage = MutableLiveData<String>()
    val helperText = MutableLiveData<String>()

    val otpFieldEnabled = MutableLiveData<Boolean>()
    /**
     * Set only in the native branch of handleInitiateResponse; while it is null or empty,
     * submitOtp sends nothing.
     */
    var otpSubmitUrl: String? = null

    /**
     * Used in the OTP submit body and in the resend and paytxn URLs, so those calls do nothing
     * until it is set.
     */
    var referenceId: String? = null
    var timeoutReached = MutableLiveData<Boolean>()


    var otpTimeoutTimer: CountDownTimer? = null
    var autoReadTimer: CountDownTimer? = null

    val submitEnabled = MutableLiveData<Boolean>()
    val errorShown = MutableLiveData<Boolean>()
    val paymentFailed = MutableLiveData<Boolean>()
    val autoReadOtp = MutableLiveData<String>()


    var isInitiatingPayment = false
    var isSubmittingOtp = false
    var isManualOtpEntry = true

    /**
     * Holds the caller's request without the parameters startPayment appends, so a retry through
     * startPayment does not append them twice.
     */
    var paymentRequest = ""
    /**
     * Allows exactly one automatic retry of the initiate call after a gateway timeout.
     */
    var initiateRetryCount = 0

    /**
     * Appended to every logged event value while non-empty, so all events after a flow is chosen
     * carry its name.
     */
    private var flowType = ""

    private var submitTimer: CountDownTimer? = null
    /**
     * The shared handler that releaseResources cancels; cancelTransaction uses a separate instance
     * instead.
     */
    private val networkHandler = PayUNetworkHandler()
    val closeButtonVisible = MutableLiveData<Boolean>()

    val resendEnabled = MutableLiveData<String>()
    val resendLabel = MutableLiveData<String>()
    /**
     * Starts at 1 and is overwritten by the resend count in each resend response.
     */
    var resendCount = 1
    val bankLogo = MutableLiveData<Drawable>()
    val transactionStatus = MutableLiveData<String>()
    val waitingLabel = MutableLiveData<String>()
    val errorMessage = MutableLiveData<String>()
    val otpHint = MutableLiveData<String>()
    val resendEvent = MutableLiveData<Boolean>()
    val cancelConfirmed = MutableLiveData<Boolean>()
    val retryAvailable = MutableLiveData<Boolean>()
    var waitingTimer: CountDownTimer? = null
    val issuerUrl = MutableLiveData<String>()
    var paymentResponse: InitiatePaymentResponse? = null
    val issuerPostData = MutableLiveData<String>()
    val animatorListener = MutableLiveData<TimeAnimator.TimeListener>()
    val reloadWebView = MutableLiveData<Boolean>()
    val paymentDetails = MutableLiveData<PaymentDetails?>()
    var txnId: String? = null
    var merchantKey: String? = null
    /** Set by the host while it is resumed; a pending status is shown only then. */
    var isResumed = false
    val isPending = MutableLiveData<Boolean>()

    /**
     * Sends a form body such as "referenceId=abc&otp=123456", with neither value encoded. The
     * submit timer starts before the request, and the submit_otp branch of onPayUAsyncTaskResponse
     * cancels it. isManual is stored even when nothing is sent, and the response handler later
     * reads it to choose the logged event.
     */
    fun submitOtp(otp: String, isManual: Boolean) {
        isManualOtpEntry = isManual
        if (ConnectivityUtils.ConnectivityChecker.isConnected(application)) {
            if (!otpSubmitUrl.isNullOrEmpty()) {
                isSubmittingOtp = true
                submitTimer = PaymentConfirmationTimer(this).start()
                processingMessage.value =
                    application.getString(R.string.payu_confirming_your_payment)
                val data = PayUNetworkData()
                data.request = "referenceId=$referenceId&otp=$otp"
                data.url = otpSubmitUrl
                data.setType("submit_otp")
                logApiRequest(data.url, data.request, data.requestType)
                networkHandler.executeApi(data, this)
            }
        } else {
            toastMessage.value = application.getString(R.string.payu_otp_no_network)
        }
    }

    fun resendOtp() {
        if (ConnectivityUtils.ConnectivityChecker.isConnected(application)) {
            if (!referenceId.isNullOrEmpty() && OtpAssistHolder.config?.paymentUrl != null) {
                resendAvailable.value = false
                val data = PayUNetworkData()
                data.request = "referenceId=$referenceId"
                data.url = "${OtpAssistHolder.config?.paymentUrl}$referenceId/resendotp"
                data.setType("resend_otp")
                logApiRequest(data.url, data.request, data.requestType)
                networkHandler.executeApi(data, this)
            }
        } else {
            toastMessage.value = application.getString(R.string.payu_otp_no_network)
        }
    }

    /**
     * The callback gets the raw result before parsing, so it still sees responses that fail to
     * parse. The first branch runs only when requestId is neither empty nor the literal text
     * "null". The second branch shows the secure web view. Only the third branch inspects status
     * and outcome.
     */
    fun handleInitiateResponse(result: String?) {
        try {
            OtpAssistHolder.callback?.onPaymentInitiate(result)
            paymentResponse = RequestUtils.parseInitiateResponse(result)
            if (OtpAssistHolder.config?.isSdkLessFlow == true && !paymentResponse?.paymentDetails?.requestId.isNullOrEmpty() && paymentResponse?.paymentDetails?.requestId != "null") {
                OtpApiController.buildStatusRequest()
                paymentDetails.value = paymentResponse?.paymentDetails
            } else if (OtpAssistHolder.config?.shouldShowSecureWebView == true) {
                handleAcsTemplate(paymentResponse)
                referenceId = paymentResponse?.paymentStatus?.referenceId
            } else {
                val paymentStatus = paymentResponse?.paymentStatus
                val paymentOutcome = paymentResponse?.paymentOutcome
                if (paymentStatus != null && paymentOutcome != null) {
                    // Success is reported, then vibrateOnSuccess runs before releaseResources,
                    // because releaseResources clears the config that holds the vibration flag.
                    if (paymentStatus.status.equals("success", ignoreCase = true)) {
                        OtpAssistHolder.callback?.onPaymentSuccess(null, result)
                        vibrateOnSuccess()
                        releaseResources()
                        return
                    } else if (paymentStatus.enrollmentStatus == "Enrolled" || paymentStatus.enrollmentStatus == "pending") {
                        if (paymentOutcome.title != null && paymentOutcome.description != null) {
                            transactionStatus.value =
                                "${paymentOutcome.title} ${paymentOutcome.description}"
                        }
                        // Native OTP entry is chosen when the outcome says an OTP is required or
                        // when the response carries a submit URL; otherwise the issuer or ACS web
                        // fallback runs.
                        if (paymentOutcome.otpRequired!! || !paymentResponse?.paymentAction?.otpSubmitUrl.isNullOrEmpty()) {
                            flowType = Constants.NATIVE_FLOW
                            logEvent("otp_assist_event", Constants.PAYMENT_OPTION + "_" + flowType)
                            // The raw response goes to the screen for auto-reading, and manual
                            // entry stays disabled while the auto-read timer runs.
                            autoReadOtp.value = result
                            otpFieldEnabled.value = false
                            autoReadTimer = ResendTimer(this).start()
                            postStatusMessage(application.getString(R.string.payu_auto_reading_otp))
                            otpSubmitUrl = paymentResponse?.paymentAction?.otpSubmitUrl
                            referenceId = paymentStatus.referenceId
                            otpTimeoutTimer =
                                BankPageTimeoutTimer(this, waitingTimeMillis.toLong()).start()
                        } else {
                            handleWebFlow()
                        }
                        // Returns so that enrolled or pending responses never reach the failure
                        // report below.
                        return
                    }
                    // Reached for any other status, for example a failed status or an enrollment
                    // status outside the two matched values.
                    OtpAssistHolder.callback?.onPaymentFailure(null, result)
                    releaseResources()
                } else {
                    errorMessage.value = "Something went wrong , please verify with your server."
                    releaseResources()
                }
            }
        } catch (exception: JSONException) {
            errorMessage.value = "Something went wrong , please verify with your server."
            releaseResources()
        }
    }

    fun handleSubmitOtpResponse(result: String?) {
        try {
            val response = RequestUtils.parseSubmitOtpResponse(result)
            val otpDetails = response.responseDetails?.submitOtpDetails
            // An empty or missing status ends handling with no UI change, and the submit button
            // state is left as it was.
            if (otpDetails?.status.isNullOrEmpty()) {
                return
            }
            // The status is matched after lowercasing. A status that is neither "failed" nor
            // "success" is dropped with no UI change.
            val submitStatus = response.responseDetails?.submitOtpDetails?.status?.lowercase()
            if (submitStatus == "failed") {
                submitEnabled.value = false
                errorShown.value = true
                hideProgress()
                postStatusMessage(application.getString(R.string.payu_submit_otp))
                // With retries left, for example a retryCount of 2, the screen stays open and
                // shows the server message. A count of 0 or none ends the payment as a failure.
                if ((otpDetails?.retryCount ?: 0) > 0) {
                    if (!response.responseDetails?.message.isNullOrEmpty()) {
                        otpErrorMessage.value = response.responseDetails?.message
                    }
                } else {
                    logEvent("trxn_status_otp_assist_sdk", "failure")
                    OtpAssistHolder.callback?.onPaymentFailure(null, result)
                    releaseResources()
                }
            } else if (submitStatus == "success") {
                logEvent("trxn_status_otp_assist_sdk", "success")
                OtpAssistHolder.callback?.onPaymentSuccess(null, result)
                vibrateOnSuccess()
                releaseResources()
            }
        } catch (exception: JSONException) {
            notifyError(
                "1000",
                "Something went wong.",
                "handleSubmitOtpResponse"
            )
        }
    }

    /**
     * Needs connectivity and a configured paymentUrl; otherwise error 1001 is reported and nothing
     * is sent.
     */
    fun startPayment(paymentRequest: String) {
        if (ConnectivityUtils.ConnectivityChecker.isConnected(application) && OtpAssistHolder.config?.paymentUrl != null) {
            isInitiatingPayment = true
            this.paymentRequest = paymentRequest
            val payload: HashMap<String, String> = RequestUtils.parseQueryParams(paymentRequest)
            // Device analytics and the txnId and merchantKey used by every later logEvent are set
            // only when both key and txnid appear in the request.
            if (payload.containsKey("key") && payload.containsKey("txnid")) {
                merchantKey = payload["key"].toString()
                txnId = payload["txnid"].toString()
                val contextReference: Reference<Context> = WeakReference(application)
                val deviceInfo = JSONObject()
                try {
                    deviceInfo.put("txnid", payload["txnid"].toString())
                    deviceInfo.put("merchant_key", payload["key"].toString())
                    deviceInfo.put("os_version", "" + Build.VERSION.SDK_INT)
                    deviceInfo.put("device_manufacturer", Build.MANUFACTURER)
                    deviceInfo.put("device_model", Build.MODEL)
                    deviceInfo.put("otp_assist_sdk_version", "1.5.4")
                    deviceInfo.put("package_name", contextReference.get()!!.packageName)
                    AnalyticsFactory(contextReference.get()!!.applicationContext)
                        .getAnalyticsClass(AnalyticsType.PAYU_DEVICE_ANALYTICS)
                        .log(deviceInfo.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Appended only to the local copy; the stored paymentRequest stays as given, so it can
            // be resent.
            var txnPaymentRequest = paymentRequest + "&txn_s2s_flow=4"
            if (OtpAssistHolder.config?.shouldShowSecureWebView == true) {
                flowType = "secure_webview_flow"
                // The added parameter is appended as raw JSON text, without encoding.
                txnPaymentRequest = txnPaymentRequest + "&additional_param={\"seamless_sdk\":\"0\"}"
            }
            processingMessage.value = application.getString(R.string.payu_processing_your_payment)
            val data = PayUNetworkData()
            val paramsMap = RequestUtils.parseQueryParams(txnPaymentRequest)

            // An existing sdk_platform value is parsed as a JSON array and gets one more entry.
            // With none present, the result is a one-element array holding this SDK's platform,
            // name and version.
            val sdkPlatformJson =
                if (paramsMap.containsKey("sdk_platform")) paramsMap["sdk_platform"] else ""
            try {
                val platformArray =
                    if (!TextUtils.isEmpty(sdkPlatformJson)) JSONArray(sdkPlatformJson) else JSONArray()
                platformArray.put(JSONObject().apply {
                    put("platform", "android")
                    put("name", "otp_assist")
                    put("version", "1.5.4")
                })
                paramsMap["sdk_platform"] = platformArray.toString()
            } catch (e: JSONException) {
                // the parameters are sent without the platform entry
            }

            // The body is rebuilt from the parameter map, so the sdk_platform entry replaces
            // whatever value was there.
            data.request = RequestUtils.buildQueryString(paramsMap)
            data.setType("initiate_payment_response")
            data.url = OtpAssistHolder.config?.paymentUrl.toString()
            logApiRequest(data.url, data.request, data.requestType)
            networkHandler.executeApi(data, this)

            // OtpApiController holds this instance from here on, set after the request is queued.
            OtpApiController.viewModel = this
        } else {
            notifyError("1001", "No Internet", "startPayment")
        }
    }

    /**
     * Counts down config waitingTime in 1-second ticks and shows whole seconds left. For example,
     * 29999 ms left shows 29, through integer division. When it finishes, resend is offered.
     * Without a configured waitingTime, no timer starts.
     */
    fun startWaitingTimer() {
        if (OtpAssistHolder.config?.waitingTime != null) {
            waitingTimer =
                object : CountDownTimer(OtpAssistHolder.config?.waitingTime!!, 1000) {
                    override fun onFinish() {
                        resendAvailable.value = true
                        postStatusMessage(application.getString(R.string.payu_submit_otp))
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        waitingLabel.value = application.getString(
                            R.string.payu_tap_to_enter_otp,
                            millisUntilFinished / 1000
                        )
                    }
                }.start()
        }
    }

    /**
     * Vibrates for 500 ms only when the config flag is on and the VIBRATE permission is granted.
     * API 26 and later use a VibrationEffect; older versions use the duration call.
     */
    @SuppressLint("MissingPermission")
    fun vibrateOnSuccess() {
        if (OtpAssistHolder.config?.shouldVibrateAfterPaymentSuccess == true &&
            ContextCompat.checkSelfPermission(
                application,
                android.Manifest.permission.VIBRATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val vibrator =
                application.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(
                    VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE)
                )
            } else {
                vibrator?.vibrate(500)
            }
        }
    }

    /**
     * Routes by the type tag each request set through setType. A status code of 0 is treated as a
     * network timeout.
     */
    override fun onPayUAsyncTaskResponse(
        type: String,
        result: String,
        headers: Headers,
        statusCode: Int
    ) {
        // Every response is logged before routing; a type with no branch below, such as paytxn, is
        // only logged.
        logEvent("api", "Response: $result")
        when (type) {
            "initiate_payment_response" -> {
                isInitiatingPayment = false
                if (statusCode == 0) {
                    notifyError(
                        "1002",
                        "Network timeout, please verify with your server.",
                        "checkInitiateResponse"
                    )
                    releaseResources()
                } else if (!isGatewayTimeoutResponse(result)) {
                    handleInitiateResponse(result)
                } else if (initiateRetryCount == 0) {
                    initiateRetryCount++
                    if (paymentRequest.isNotEmpty()) {
                        startPayment(paymentRequest)
                    }
                } else {
                    notifyError(
                        "1003",
                        "Gateway timeout, please verify with your server.",
                        "checkInitiateResponse"
                    )
                    releaseResources()
                }
            }

            "submit_otp" -> {
                isSubmittingOtp = false
                if (statusCode == 0) {
                    notifyError(
                        "1002",
                        "Network timeout, please verify with your server.",
                        "checkSubmitOtpResponse"
                    )
                    releaseResources()
                } else if (!isGatewayTimeoutResponse(result)) {
                    try {
                        if (isManualOtpEntry) {
                            logEvent(
                                "otp_assist_event",
                                Constants.OTP_SUBMIT_MANUALLY
                            )
                        } else {
                            logEvent("otp_assist_event", Constants.OTP_SUBMIT_AUTO)
                        }
                        handleSubmitOtpResponse(result)
                    } catch (e: JSONException) {
                        notifyError(
                            "1000",
                            "Something went wong.",
                            "checkSubmitOtpResponse"
                        )
                    }
                } else {
                    notifyError(
                        "1003",
                        "Gateway timeout, please verify with your server.",
                        "checkSubmitOtpResponse"
                    )
                    releaseResources()
                }
                // The submit timer is cancelled once any submit response arrives, whatever its
                // outcome.
                isSubmittingOtp = false
                submitTimer?.cancel()
            }

            "resend_otp" -> {
                logEvent("otp_assist_event", Constants.OTP_RESEND)
                try {
                    val response = RequestUtils.parseResendOtpResponse(result)
                    if (response.resendOtpResponse?.details != null &&
                        response.resendOtpResponse?.details?.resendCount != null
                    ) {
                        resendCount = response.resendOtpResponse?.details?.resendCount!!
                        otpFieldEnabled.value = false
                        // A resend count of 0 or more restarts the auto-read timer and confirms
                        // the resend; a negative count only leaves the field disabled.
                        if (resendCount >= 0) {
                            otpFieldEnabled.value = false
                            autoReadTimer = ResendTimer(this).start()
                            toastMessage.value = "Otp sent successfully!"
                        }
                    }
                } catch (e: JSONException) {
                    notifyError(
                        "1000",
                        "Something went wong.",
                        "handleResendOtpResponse"
                    )
                }
            }
        }
    }

    // A response that cannot be parsed counts as a gateway timeout.
    private fun isGatewayTimeoutResponse(response: String): Boolean {
        // A parsed object counts as a timeout only if it has a key equal to that message text.
        return try {
            JSONObject(response).has("Gateway timeout, please verify with your server.")
        } catch (e: JSONException) {
            true
        }
    }

    /**
     * The current value is published before it advances, so the frame after 10000 is reached
     * publishes it and raises timeoutReached. From 9990, the next step gives 10000 rather than
     * 10015. After that, each frame returns early and sets timeoutReached again.
     */
    override fun onTimeUpdate(animation: TimeAnimator, totalTime: Long, deltaTime: Long) {
        progressValue.value = progressCount
        if (progressCount >= maxProgress) {
            timeoutReached.value = true
            return
        }
        progressCount =
            if (maxProgress > progressCount + progressStep) progressCount + progressStep else maxProgress
    }

    fun postStatusMessage(message: String) {
        statusMessage.value = message
    }

    /**
     * Keeps only the last four digits: "1234567890123456" gives "****3456". A missing ccnum or one
     * shorter than four characters gives "****".
     */
    fun maskCardNumber(paymentParams: HashMap<String, String>): String {
        if (paymentParams.containsKey("ccnum")) {
            val cardNumber = paymentParams["ccnum"]
            if (cardNumber != null && cardNumber.length >= 4) {
                return "****" + cardNumber.takeLast(4)
            }
        }
        return "****"
    }

    /**
     * The value gets the flow suffix, then URL encoding. For example, "resend" with flowType "x"
     * becomes "resend_x", and spaces become "+". A null txnId or merchantKey leaves that key out,
     * because JSONObject.put with null removes it. Any failure while building the object sends
     * "{}" instead.
     */
    fun logEvent(eventName: String, eventValue: String) {
        var value = eventValue
        if (!TextUtils.isEmpty(flowType)) {
            value += "_$flowType"
        }
        var versionName: String? = ""
        val eventJson = try {
            val jsonObject = JSONObject()
            jsonObject.put("txnid", txnId)
            jsonObject.put("merchant_key", merchantKey)
            jsonObject.put(Constants.EVENT_KEY, eventName)
            jsonObject.put(Constants.VALUE, URLEncoder.encode(value, "UTF-8"))
            jsonObject.put("package_name", application.packageName)
            val timestamp = try {
                // The timestamp uses the device's default time zone and locale.
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            jsonObject.put(Constants.TIMESTAMP, timestamp)
            try {
                versionName = application.packageManager
                    .getPackageInfo(application.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            jsonObject.put(Constants.VERSION_CODE, versionName)
            jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            "{}"
        }
        analytics.log(eventJson)
    }

    /**
     * An issuer URL takes precedence over an ACS template. When neither is present, nothing
     * happens and loading is not shown.
     */
    fun handleWebFlow() {
        if (!paymentResponse?.paymentAction?.issuerUrl.isNullOrEmpty()) {
            loadingVisible.value = true
            // Built from the 3-D Secure fields without encoding; a missing field appears as the
            // text "null".
            val pareq =
                "MD=${paymentResponse?.paymentAction?.threeDsData?.md}" +
                        "&PaReq=${paymentResponse?.paymentAction?.threeDsData?.paReq}" +
                        "&TermUrl=${paymentResponse?.paymentAction?.threeDsData?.termUrl}"
            flowType = Constants.WEB_FLOW_THROUGH_ISSUER_URL
            logEvent("otp_assist_event", Constants.PAYMENT_OPTION + "_" + flowType)
            val request = PayUAcsRequest()
            request.setIssuerUrl(paymentResponse?.paymentAction?.issuerUrl)
            request.setIssuerPostData(pareq)
            // The callback decides whether the screen takes the fallback. True publishes the URL
            // and post data, while false or no callback ends the session through releaseResources.
            val fallbackFlag = OtpAssistHolder.callback?.shouldHandleFallback(request)
            if (fallbackFlag != null) {
                logEvent(
                    "otp_assist_event",
                    Constants.OTP_ASSIST_SHOULD_HANDLE_FALLBACK + "_" + fallbackFlag
                )
                if (fallbackFlag == true) {
                    issuerPostData.value = pareq
                    issuerUrl.value = paymentResponse?.paymentAction?.issuerUrl
                    if (!paymentResponse?.paymentStatus?.referenceId.isNullOrEmpty()) {
                        referenceId = paymentResponse?.paymentStatus?.referenceId
                    }
                } else {
                    releaseResources()
                }
            } else {
                releaseResources()
            }
        } else if (!paymentResponse?.paymentAction?.acsTemplate.isNullOrEmpty()) {
            flowType = Constants.WEB_FLOW_THROUGH_ACS_TEMPLATE
            logEvent("otp_assist_event", Constants.PAYMENT_OPTION + "_" + flowType)
            loadingVisible.value = true
            // Text that is not valid Base64 becomes null, and that null is still passed to the
            // callback and, on true, to the screen.
            val acsTemplate = try {
                String(
                    Base64.decode(
                        paymentResponse?.paymentAction?.acsTemplate,
                        Base64.DEFAULT
                    ),
                    Charsets.UTF_8
                )
            } catch (e: IllegalArgumentException) {
                null
            }
            val request = PayUAcsRequest()
            request.setAcsTemplate(acsTemplate)
            // The template request carries the original payment request as its post data, not 3-D
            // Secure fields.
            request.setIssuerPostData(paymentRequest)
            val fallbackFlag = OtpAssistHolder.callback?.shouldHandleFallback(request)
            if (fallbackFlag != null) {
                logEvent(
                    "otp_assist_event",
                    Constants.OTP_ASSIST_SHOULD_HANDLE_FALLBACK + "_" + fallbackFlag
                )
                if (fallbackFlag == true) {
                    this.acsTemplate.value = acsTemplate
                    if (!paymentResponse?.paymentStatus?.referenceId.isNullOrEmpty()) {
                        referenceId = paymentResponse?.paymentStatus?.referenceId
                    }
                } else {
                    releaseResources()
                }
            } else {
                releaseResources()
            }
        }
    }

    /**
     * Here the template field is treated as a URL after normalizeUrl. A valid URL builds the
     * status request, shows the web view and starts polling. An invalid one reports error 1004
     * without releasing anything.
     */
    fun handleAcsTemplate(response: InitiatePaymentResponse?) {
        loadingVisible.value = true
        val acsTemplateValue = response?.paymentAction?.acsTemplate ?: ""
        acsUrl = RequestUtils.normalizeUrl(acsTemplateValue)
        if (URLUtil.isValidUrl(acsUrl)) {
            OtpApiController.buildStatusRequest()
            acsWebViewVisible.value = true
            OtpApiController.startPolling()
        } else {
            OtpAssistHolder.callback?.onError(
                "1004",
                "Acs Template url is null or empty, please verify."
            )
        }
    }

    fun showRetryPrompt() {
        retryPrompt.value = true
    }

    /**
     * Binds at most once per client. It returns early when no package in the list handles custom
     * tabs.
     */
    fun bindCustomTabsService(context: Context) {
        if (customTabsClient != null) {
            return
        }
        if (CustomTabsClient.getPackageName(context, listOf(chromePackageName), false) == null) {
            return
        }
        // Bound with the application, which outlives the host, and unbound when this is cleared.
        customTabsBound = CustomTabsClient.bindCustomTabsService(application, chromePackageName, serviceConnection)
    }

    override fun onCleared() {
        if (customTabsBound) application.unbindService(serviceConnection)
    }

    /**
     * On connect, it stores the client, warms it up and opens a session that records
     * open-in-browser and navigation events, then prefetches acsUrl. On disconnect, it drops the
     * client and session.
     */
    private val serviceConnection = object : CustomTabsServiceConnection() {
        override fun onCustomTabsServiceConnected(
            component: ComponentName,
            client: CustomTabsClient
        ) {
            customTabsClient = client
            client.warmup(0L)
            customTabsSession = customTabsClient?.newSession(object : CustomTabsCallback() {
                override fun extraCallback(name: String, args: Bundle?) {
                    if (name == "onOpenInBrowser") {
                        openedInBrowser = true
                    }
                }

                override fun onNavigationEvent(code: Int, args: Bundle?) {
                    navigationEvent = code
                }
            })
            customTabsSession?.let {
                it.mayLaunchUrl(Uri.parse(acsUrl), null, null)
            }
        }

        override fun onServiceDisconnected(component: ComponentName) {
            customTabsClient = null
            customTabsSession = null
        }
    }

    /**
     * hostActivity is checked when the posted task runs on the main thread, not when it is posted.
     */
    fun postToMainThread(message: String) {
        Handler(Looper.getMainLooper()).post({
            if (hostActivity != null) {
                returnResponseToActivity(this, message)
            }
        })
    }

    fun hideProgress() {
        progressVisible.value = false
    }

    /**
     * The paytxn request carries the cookies stored for paymentUrl. releaseResources then runs
     * whether or not that request was sent. The request uses its own handler, so the
     * networkHandler.cancel inside releaseResources does not stop it.
     */
    fun cancelTransaction(forceCancel: Boolean) {
        if (ConnectivityUtils.ConnectivityChecker.isConnected(application)) {
            if (!referenceId.isNullOrEmpty() && OtpAssistHolder.config?.paymentUrl != null) {
                val handler = PayUNetworkHandler()
                val data = PayUNetworkData()
                data.url =
                    "${OtpAssistHolder.config?.paymentUrl}$referenceId/paytxn"
                data.setType("paytxn")
                var cookies = ""
                try {
                    val cookieValues =
                        CookieManager.getInstance().getCookie(OtpAssistHolder.config?.paymentUrl)
                    if (cookieValues != null) {
                        // Each entry is split at its first "=", so a value keeps any "=" in it;
                        // an entry with no "=" is sent as it is.
                        for (entry in cookieValues.split(";")) {
                            val item = entry.split("=", limit = 2)
                            cookies += item[0] + (if (item.size > 1) "=" + item[1] else "") + ";"
                        }
                    }
                    // Drops the final ";": entries "a=1" and " b=x=y" become "a=1; b=x=y", with
                    // the leading space of the second entry kept.
                    if (cookies.isNotEmpty()) {
                        cookies = cookies.substring(0, cookies.length - 1)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                data.setCookiesList(cookies)
                logApiRequest(data.url, data.request, data.requestType)
                handler.executeApi(data, this)
            }
            // The cancel error is reported before releaseResources, which clears the callback it
            // is sent to.
            if (forceCancel) {
                notifyError(
                    "1004",
                    "User cancelled it, please verify with your server.",
                    "cancelTransactionPayTxn"
                )
            }
            releaseResources()
        } else {
            notifyError("1001", "No Internet", "cancelTransactionPayTxn")
            releaseResources()
        }
    }

    /**
     * Logs the code and method as, for example, "1001|startPayment", then informs the callback. It
     * must run before releaseResources, because once the callback is cleared the error is lost.
     */
    fun notifyError(errorCode: String, message: String, methodName: String) {
        logEvent("otp_assist_event", "$errorCode|$methodName")
        OtpAssistHolder.callback?.onError(errorCode, message)
    }

    /**
     * Cancels and clears all four timers, signals the screen to finish and cancels pending work on
     * the shared handler. It then clears the holder's callback and config, so later calls that
     * check the config, such as startPayment or resendOtp, send nothing.
     */
    fun releaseResources() {
        otpTimeoutTimer?.cancel()
        waitingTimer?.cancel()
        autoReadTimer?.cancel()
        submitTimer?.cancel()
        otpTimeoutTimer = null
        waitingTimer = null
        autoReadTimer = null
        submitTimer = null
        finishEvent.value = true
        networkHandler.cancel()
        OtpAssistHolder.callback = null
        OtpAssistHolder.config = null
    }

    fun logApiRequest(url: String?, requestBody: String?, requestType: String?) {
        // The body carries card data and OTPs, so it is kept out of the analytics log.
        logEvent(
            "api",
            "Request URL: $url Request Method: $requestType"
        )
    }

    companion object {

        /**
         * Stores the result and starts the host's own activity class with CLEAR_TOP and
         * SINGLE_TOP. An instance already on top receives the intent, with the result under
         * "response", instead of a new one being created. Without a hostActivity, only the stored
         * result changes.
         */
        fun returnResponseToActivity(viewModel: OtpViewModel, result: String?) {
            viewModel.responseJson = result
            if (viewModel.hostActivity != null) {
                val intent = Intent(viewModel.hostActivity, viewModel.hostActivity?.javaClass).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putExtra("response", viewModel.responseJson)
                }
                viewModel.hostActivity?.startActivity(intent)
            }
        }
    }

    /**
     * Holds the last result passed to returnResponseToActivity.
     */
    private var responseJson: String? = ""
}
