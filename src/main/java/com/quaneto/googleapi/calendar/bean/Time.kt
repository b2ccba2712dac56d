package com.quaneto.googleapi.calendar.bean

/**
 * All three strings are non-null, so each must be supplied on construction.
 */
data class Time(
    val date: String,
    val dateTime: String,
    val timeZone: String
)
