/*
 * Each log call builds an event JSON with a fresh event_id, its level, a timestamp and the app,
 * device and OS contexts, then appends it to the array LogCache holds. sendLogs later posts the
 * kept events one at a time through SentryHttpClient and counts an event as delivered only when
 * the reply carries its event_id. init must come first, because it supplies the context for the
 * cache and package info and the endpoint and key the sender uses.
 */
package com.payu.crashlogger

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Log
import com.payu.crashlogger.cache.LogCache
import com.payu.crashlogger.network.SentryHttpClient
import com.payu.crashlogger.request.AppContext
import com.payu.crashlogger.request.Contexts
import com.payu.crashlogger.request.DeviceContext
import com.payu.crashlogger.request.OsContext
import com.payu.crashlogger.request.RequestId
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps caught crashes and log lines as events in LogCache, and sends them to the crash-report
 * endpoint that the host app passes from its settings. A sent event leaves the cache; an event
 * the endpoint did not accept stays for the next send.
 */
@SuppressLint("StaticFieldLeak")
object CrashLogger {
    /**
     * Only the application context is stored (see init), which lets this singleton hold a Context
     * for the life of the process.
     */
    private var context: Context? = null
    private var endpoint: String? = null
    private var publicKey: String? = null

    @JvmStatic
    fun init(context: Context, endpoint: String, publicKey: String) {
        this.context = context.applicationContext
        this.endpoint = endpoint
        this.publicKey = publicKey
    }

    /** The logger's own debug output. */
    @JvmStatic
    fun log(message: String) {
        Log.d("PayUCrashLogger", message)
    }

    @JvmStatic
    fun logException(throwable: Throwable) {
        // org.json drops a key that is put with a null value, so an exception without a message
        // has no "value" field.
        val exception = JSONObject().put("type", throwable.javaClass.name).put("value", throwable.message)
        // newEvent runs before keep, so calling this before init throws IllegalStateException
        // instead of dropping the event; logMessage does the same.
        keep(newEvent("error").put("exception", JSONObject().put("values", JSONArray().put(exception))))
    }

    @JvmStatic
    fun logMessage(message: String) {
        keep(newEvent("info").put("message", message))
    }

    /** Sends every kept event and returns how many the endpoint accepted. */
    @JvmStatic
    @Synchronized
    fun sendLogs(): Int {
        // Without init there is no cache, so nothing is sent and 0 is returned.
        val cache = context?.let { LogCache.companion.getInstance(it) } ?: return 0
        val logs = cache.loadLogs() ?: return 0
        val unsent = JSONArray()
        for (i in 0 until logs.length()) {
            val event = logs.getJSONObject(i)
            val reply = SentryHttpClient.postJson(endpoint ?: "", event, 10000, publicKey ?: "")
            // The client hands the event itself back on a refusal, so only the endpoint's id counts.
            if (reply?.optString("id") != event.getString("event_id")) {
                unsent.put(event)
            }
        }
        if (unsent.length() > 0) {
            cache.saveLogs(unsent)
        }
        // Counts the accepted events: with 5 kept and 2 refused, unsent holds 2 and this returns
        // 3.
        return logs.length() - unsent.length()
    }

    /**
     * This and sendLogs both lock the CrashLogger object, so a log call made during a send waits
     * until every post has finished rather than racing the cache rewrite.
     */
    @Synchronized
    private fun keep(event: JSONObject) {
        val cache = context?.let { LogCache.companion.getInstance(it) } ?: return
        cache.saveLogs((cache.loadLogs() ?: JSONArray()).put(event))
    }

    private fun newEvent(level: String): JSONObject {
        val ctx = context ?: throw IllegalStateException("CrashLogger.init was not called")
        val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        val contexts = Contexts(
            AppContext(info.versionCode.toString(), ctx.packageName, info.versionName ?: ""),
            DeviceContext(Build.BRAND, Build.MANUFACTURER, Build.MODEL),
            OsContext(Build.DISPLAY, System.getProperty("os.version") ?: "", "Android", Build.VERSION.RELEASE)
        )
        // The timestamp is in seconds with a fraction, so 1500 ms becomes 1.5.
        return JSONObject()
            .put("event_id", RequestId().toString())
            .put("timestamp", System.currentTimeMillis() / 1000.0)
            .put("platform", "java")
            .put("level", level)
            .put("contexts", JSONObject()
                .put("app", JSONObject().put("app_build", contexts.app.appBuild)
                    .put("app_identifier", contexts.app.appIdentifier).put("app_version", contexts.app.appVersion))
                .put("device", JSONObject().put("brand", contexts.device.brand)
                    .put("manufacturer", contexts.device.manufacturer).put("model", contexts.device.model))
                .put("os", JSONObject().put("build", contexts.os.osBuild)
                    .put("kernel_version", contexts.os.kernelVersion).put("name", contexts.os.osName)
                    .put("version", contexts.os.osVersion)))
    }
}
