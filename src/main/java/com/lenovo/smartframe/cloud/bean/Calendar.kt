package com.lenovo.smartframe.cloud.bean

/**
 * Holds the current account, a list of CalendarAccount entries, an activation flag that defaults
 * to false, and a required order number.
 */
data class Calendar(
    val current_account: String,
    val account: List<CalendarAccount>,
    val activated: Boolean = false,
    val order: Number
)
