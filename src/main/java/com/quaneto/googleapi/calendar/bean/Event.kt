/*
 * Holds an event's fields as vals; start and end are Time values, and the last four may be null.
 */
package com.quaneto.googleapi.calendar.bean

data class Event(
    val id: String,
    val status: String,
    val summary: String,
    val start: Time,
    val end: Time,
    val colorId: String?,
    val location: String?,
    val attendees: List<User>?,
    val recurrence: List<String>?
)
