/*
 * Wraps a registration reply: a code, an optional message and request id, and an optional result.
 */
package com.lenovo.smartframe.cloud.bean

data class RegisterDeviceResponse(
    val code: String,
    val message: String?,
    val requestId: String? = null,
    val result: RegisterDeviceResponseResult? = null
)
