/*
 * Carries an error's numeric code, message text and status string, and all three are required.
 */
package com.quaneto.googleapi.photo.bean

data class GoogleAPIError(
    val code: Int,
    val message: String,
    val status: String
)
