package com.payu.otpassist.models

/** A status API reply: its status (0 = refused), message and first result, as JSON text. */
class ApiResponse {
    var status: Int = 0
    var message: String? = null
    var result: String? = null
}

/**
 * Every field is null until the reply sets it.
 */
class ErrorResponse {
    var code: Int? = null
    var message: String? = null
}

enum class LogLevel {
    INFO
}

/** Paths of the backend's APIs, relative to the host [com.payu.otpassist.utils.RequestUtils.buildUrl] picks. */
enum class ApiEndpoint(val path: String) {
    /**
     * Relative, with no leading slash, so it joins a base address ending in "/".
     */
    CHECK_SECURE_TXN("v1/transaction/secure/status")
}
