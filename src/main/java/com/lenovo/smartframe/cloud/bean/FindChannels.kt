/*
 * Holds a code, a message that may be null and a FindChannelsResult payload.
 */
package com.lenovo.smartframe.cloud.bean

data class FindChannels(
    val code: String,
    val message: String?,
    val result: FindChannelsResult
)
