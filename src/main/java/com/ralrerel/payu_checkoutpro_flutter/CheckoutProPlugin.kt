/*
 * Bridges Dart and the checkout activity over one method channel: Dart's calls arrive in
 * onMethodCall, the checkout is started for a result from the bound activity, and its outcome
 * comes back in onActivityResult and goes to Dart through invoke. onAttachedToEngine must set up
 * the channel, and an activity must be bound, before a checkout can start. A hash request leaves
 * its reply in hashReply until Dart's hashGenerated call answers it.
 */
package com.ralrerel.payu_checkoutpro_flutter

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.payu.base.models.ErrorResponse
import com.payu.ui.SdkUiInitializer
import com.payu.ui.view.activities.CheckoutActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * The Flutter plugin: Dart's "openCheckoutScreen" opens the checkout with the payment params it
 * passes (a map of strings); the checkout's result, its errors and its hash requests go back to
 * Dart on the channel, and Dart answers a hash request with "hashGenerated" (hashName to hash).
 */
class CheckoutProPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler,
    PluginRegistry.ActivityResultListener {
    lateinit var channel: MethodChannel
    private var activityBinding: ActivityPluginBinding? = null
    /**
     * Reply of the latest hash request still waiting for Dart; a newer request replaces it, and it
     * is cleared once answered.
     */
    private var hashReply: ((HashMap<String, String>) -> Unit)? = null
    private val mainThread = Handler(Looper.getMainLooper())

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, CHANNEL)
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityBinding = binding
        // Registering here lets onActivityResult see the checkout's result; onDetachedFromActivity
        // removes it again.
        binding.addActivityResultListener(this)
    }

    override fun onDetachedFromActivity() {
        activityBinding?.removeActivityResultListener(this)
        activityBinding = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "openCheckoutScreen" -> openCheckout(call.arguments as Map<*, *>, result)
            "hashGenerated" -> {
                // Taking and clearing the reply before calling it means a repeated hashGenerated
                // reaches no one, yet Dart's call still succeeds.
                val reply = hashReply
                hashReply = null
                reply?.invoke(HashMap((call.arguments as Map<*, *>).entries.associate { (k, v) -> k.toString() to v.toString() }))
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    private fun openCheckout(params: Map<*, *>, result: MethodChannel.Result) {
        val activity = activityBinding?.activity
            ?: return result.error("no_activity", "The plugin is not attached to an activity", null)
        val intent = Intent(activity, CheckoutActivity::class.java)
        // Null values are skipped and every other value is passed as its string, so a number from
        // Dart arrives as text.
        params.forEach { (key, value) -> if (value != null) intent.putExtra(key.toString(), value.toString()) }
        // These shared fields are set again for each checkout, so the most recent checkout's
        // listeners win.
        SdkUiInitializer.errorListener = ResultCallback(this, 0)
        SdkUiInitializer.hashGenerator = { hashMap, reply ->
            hashReply = reply
            invoke("generateHash", hashMap)
        }
        activity.startActivityForResult(intent, CHECKOUT_REQUEST)
        // Dart's call returns as soon as the checkout starts; the payment's outcome arrives later
        // through onActivityResult.
        result.success(null)
    }

    /** The checkout's end: success, failure (its answer) or cancel (no answer). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false leaves results with other request codes to other listeners.
        if (requestCode != CHECKOUT_REQUEST) return false
        val response = data?.getStringExtra("payu_response")
        // For example, RESULT_CANCELED with a payu_response goes to onPaymentFailure, and with no
        // data at all to onPaymentCancel.
        when {
            resultCode == Activity.RESULT_OK -> invoke("onPaymentSuccess", response)
            response != null -> invoke("onPaymentFailure", response)
            else -> invoke("onPaymentCancel", null)
        }
        return true
    }

    fun sendError(errorResponse: ErrorResponse) {
        // channel is lateinit, so calling this before onAttachedToEngine throws; unlike invoke, it
        // calls Dart on the caller's thread.
        channel.invokeMethod("onError", hashMapOf("errorCode" to errorResponse.errorCode, "errorMessage" to errorResponse.errorMessage))
    }

    /** Calls Dart on the main thread, as the channel requires. */
    private fun invoke(name: String, args: Any?) {
        mainThread.post { MethodInvoker(this, name, args).invoke() }
    }

    companion object {
        const val CHANNEL = "payu_checkoutpro_flutter"
        const val CHECKOUT_REQUEST = 11001
    }
}
