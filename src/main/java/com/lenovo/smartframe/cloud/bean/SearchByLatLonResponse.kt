/*
 * Wraps a code string with a nullable message and a nullable Content result.
 */
package com.lenovo.smartframe.cloud.bean

data class SearchByLatLonResponse(
        val code: String,
        val message: String?,
        val result: Content?
)
