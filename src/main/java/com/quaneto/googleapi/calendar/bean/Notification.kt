/*
 * Pairs a notification type with its method, both non-null strings.
 */
package com.quaneto.googleapi.calendar.bean

data class Notification(
    val type: String,
    val method: String
)
