package com.quaneto.googleapi.calendar.bean

/**
 * An all-day event gives only date, a timed one only dateTime, and timeZone may be absent, so each
 * may be null.
 */
data class Time(
    val date: String?,
    val dateTime: String?,
    val timeZone: String?
)
