/*
 * Groups single dates and date ranges for one filter, and either list defaults to null.
 */
package com.quaneto.googleapi.photo.bean

data class DateFilter(
    val dates: List<Date>? = null,
    val ranges: List<DateRange>? = null
)
