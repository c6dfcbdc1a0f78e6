/*
 * Receives one status API reply as an ApiResponse.
 */
package com.payu.otpassist.listeners

import com.payu.otpassist.models.ApiResponse

interface ApiResultListener {
    fun onApiResponse(response: ApiResponse)
}
