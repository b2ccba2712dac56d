package com.lenovo.smartframe.cloud.bean

/**
 * Read-only value holding five account strings: the id, the status, the name, the email and the
 * photo URL.
 */
data class CalendarAccount(
    val google_id: String,
    val google_status: String,
    val name: String,
    val email: String,
    val photoUrl: String
)
