/*
 * Pairs a code string with a message string, both required and non-null.
 */
package com.quaneto.googleapi.favorite.bean

data class BaseResponse(
    val code: String,
    val message: String
)
