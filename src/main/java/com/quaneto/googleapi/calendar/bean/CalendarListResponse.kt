/*
 * Holds one page of calendar entries, plus nullable tokens for the next page or sync.
 */
package com.quaneto.googleapi.calendar.bean

data class CalendarListResponse(
    val nextPageToken: String?,
    val nextSyncToken: String?,
    val items: List<Calendar>
)
