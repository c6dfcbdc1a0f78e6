package com.payu.crashlogger.request

/**
 * toString uses snake_case field names, like the other contexts.
 */
data class DeviceContext(
    val brand: String,
    val manufacturer: String,
    val model: String
) {
    /**
     * Overrides the data-class text so it reads "Device(...)" rather than "DeviceContext(...)".
     */
    override fun toString(): String {
        return "Device(brand=$brand, manufacturer=$manufacturer, model=$model)"
    }
}
