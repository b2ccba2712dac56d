/*
 * Wraps a non-null list of Event items with calendar fields; description, accessRole and both
 * tokens are nullable.
 */
package com.quaneto.googleapi.calendar.bean

data class EventsResponse(
    val summary: String,
    val description: String?,
    val accessRole: String?,
    val timeZone: String,
    val nextPageToken: String?,
    val nextSyncToken: String?,
    val items: List<Event>,
)
