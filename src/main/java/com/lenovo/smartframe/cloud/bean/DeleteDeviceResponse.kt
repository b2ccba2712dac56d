/*
 * Carries a response code, a message and a Result payload; none of the three may be null.
 */
package com.lenovo.smartframe.cloud.bean

data class DeleteDeviceResponse(
    val code: String,
    val message: String,
    val result: Result
)
