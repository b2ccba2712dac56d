package com.lenovo.smartframe.cloud.bean

/**
 * Read-only value pairing a code string with a message string, compared by value.
 */
data class BaseResponse(
    val code: String,
    val message: String
)
