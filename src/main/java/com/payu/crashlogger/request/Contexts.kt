/*
 * Groups the app, device and OS context records into one value.
 */
package com.payu.crashlogger.request

data class Contexts(
    val app: AppContext,
    val device: DeviceContext,
    val os: OsContext
)
