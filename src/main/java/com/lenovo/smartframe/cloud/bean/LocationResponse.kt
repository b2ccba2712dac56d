/*
 * Wraps a code, a message that may be null and the list of Address results.
 */
package com.lenovo.smartframe.cloud.bean

data class LocationResponse(
    val code: String,
    val message: String?,
    val result: List<Address>
)
