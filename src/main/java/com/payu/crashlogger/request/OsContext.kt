/*
 * Holds OS build, kernel version, name and version, printed with snake_case labels by toString.
 */
package com.payu.crashlogger.request

data class OsContext(
    val osBuild: String,
    val kernelVersion: String,
    val osName: String,
    val osVersion: String
) {
    override fun toString(): String {
        return "Os(build=$osBuild, kernel_version=$kernelVersion, name=$osName, version=$osVersion)"
    }
}
