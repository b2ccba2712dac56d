/*
 * Adds a request id to the code and message that wrap a GetSignerUrlResult.
 */
package com.quaneto.googleapi.gallery.bean

data class GetSignerUrlResponse(
    val code: String,
    val message: String,
    val requestId: String,
    val result: GetSignerUrlResult
)
