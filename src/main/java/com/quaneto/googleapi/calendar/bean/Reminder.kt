/*
 * Pairs a reminder method with minutes typed as any Number, not Int.
 */
package com.quaneto.googleapi.calendar.bean

data class Reminder(
    val method: String,
    val minutes: Number
)
