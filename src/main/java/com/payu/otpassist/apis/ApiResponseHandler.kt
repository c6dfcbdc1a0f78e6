package com.payu.otpassist.apis

import com.payu.otpassist.listeners.ApiResultListener
import com.payu.otpassist.models.ApiResponse
import com.payu.otpassist.network.PayUAsyncTaskResponse
import okhttp3.Headers
import org.json.JSONException
import org.json.JSONObject

internal class ApiResponseHandler(private val listener: ApiResultListener) : PayUAsyncTaskResponse {
    override fun onPayUAsyncTaskResponse(type: String?, response: String?, headers: Headers?, statusCode: Int) {
        OtpApiController.viewModel?.logEvent("api", "Response: $response")

        // Status 0 and 504 are dropped silently, so the listener gets no callback and the next
        // poll tick retries.
        if(statusCode == 0 || statusCode == 504) return

        val result = ApiResponse()
        // A body that is not JSON (an HTML error page, an empty body) is dropped the same way.
        val jsonObject = try { JSONObject(response) } catch (e: JSONException) { return }
        result.status = jsonObject.optInt("status")
        result.message = jsonObject.optString("message")

        val jsonArray = jsonObject.optJSONArray("result")
        // Only the first element of "result" is kept; a missing or empty array gives an empty string.
        result.result = jsonArray?.opt(0)?.toString() ?: ""

        listener.onApiResponse(result)
    }
}
