/*
 * Sends a JSON body over HTTPS as a POST with a Sentry auth header and reads back a JSON reply.
 * postJson works in two phases: the first opens and configures the connection and writes the body,
 * and the second checks the status and reads the reply, which readStream joins into one string for
 * parsing. Exceptions in either phase are logged through CrashLogger and turned into a null or the
 * request body instead of being thrown.
 */
package com.payu.crashlogger.network

import com.payu.crashlogger.CrashLogger
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection

object SentryHttpClient {
    /**
     * Posts body to url with a Sentry auth header built from publicKey; timeoutMs of -1 keeps the
     * default connect timeout. Returns the parsed response, the original body on a non-200 status,
     * or null if reading or parsing fails.
     */
    fun postJson(url: String, body: JSONObject?,timeoutMs: Int,publicKey:String): JSONObject? {
        val requestData = body?.toString()
        var urlConnection: HttpsURLConnection? = null
        var requestStream: OutputStream? = null
        try {
            // If opening, configuring or writing throws, the assignment never completes, so
            // urlConnection stays null and the second phase returns null; a negative timeout other
            // than -1, which setConnectTimeout rejects, ends the same way.
            urlConnection = (URL(url).openConnection() as HttpsURLConnection).apply {
                doOutput = true
                requestMethod = "POST"
                // Zero is passed through and means no connect timeout; no read timeout is set in
                // any case.
                if (timeoutMs!=-1){
                    connectTimeout = timeoutMs
                }
                setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                setRequestProperty("X-Sentry-Auth", "Sentry sentry_version=7,sentry_client=com.payu.crashlogger/1.1.12,sentry_key=$publicKey")
                // The length counts bytes, not characters: {"a":"é"} is 9 characters but 10 UTF-8
                // bytes.
                requestData?.let { setRequestProperty("Content-Length", it.toByteArray().size.toString()) }

// Send the POST data
                requestData?.let { data ->
                    val stream = outputStream
                    // Held outside the apply block so the finally clause can close the stream even
                    // when the write fails.
                    requestStream = stream
                    stream.write(data.toByteArray())
                }
            }
        } catch (e: java.lang.Exception) {
            CrashLogger.log("Ex ${e.message}")
        } finally {
            try {
                requestStream?.close()
            } catch (e: IOException) {
                CrashLogger.log("Ex ${e.message}")
            }
        }

        var json: JSONObject = JSONObject();
        var responseStream: BufferedInputStream? = null
        try {
            if (urlConnection != null) {
                CrashLogger.log("Http Call to Server")
                // Reading responseCode sends the request and waits for the reply if that has not
                // happened yet.
                if (urlConnection.responseCode!= HttpURLConnection.HTTP_OK) {
                    CrashLogger.log("Error ")
                    return body;
                }
                responseStream = BufferedInputStream(urlConnection.getInputStream());
                val response: String = readStream(responseStream);
                // An empty reply, or one that is not a JSON object, throws here and becomes null
                // through the catch below.
                json = JSONObject((response));
                CrashLogger.log("Data $response")
                CrashLogger.log("response ${json}")
                CrashLogger.log("Http Response ${urlConnection.responseCode}")
            } else {
                CrashLogger.log("Http null")
                return null
            }
        } catch (e: java.lang.Exception) {
            CrashLogger.log("Ex ${e.message}")
            return null;
        } finally {
            try {
                responseStream?.close()
            } catch (e: IOException) {
                CrashLogger.log("Ex ${e.message}")
            }
        }
        // Reached only after a 200 reply was parsed, so json is the parsed response here, never
        // the empty default.
        return json;
    }

    fun readStream(stream: BufferedInputStream): String {
        val reader = BufferedReader(InputStreamReader(stream))
        val stringBuilder = StringBuilder()
        // useLines drops line breaks and closes the reader, so a multi-line reply is joined into
        // one line before parsing.
        reader.useLines { lines->
            lines.forEach {
                stringBuilder.append(it)
            }
        }
        return stringBuilder.toString()
    }
}
