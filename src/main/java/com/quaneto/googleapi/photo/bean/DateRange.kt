/*
 * Pairs a start and end Date, and the order of the two is not checked.
 */
package com.quaneto.googleapi.photo.bean

data class DateRange(
    val startDate: Date,
    val endDate: Date
)
