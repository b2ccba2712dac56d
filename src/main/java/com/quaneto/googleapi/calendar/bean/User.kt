/*
 * Immutable record of one calendar participant; every field is nullable, so any value may be
 * absent.
 */
package com.quaneto.googleapi.calendar.bean

data class User(
    val id: String?,
    val email: String?,
    val self: Boolean?,
    val displayName: String?,
    val organizer: Boolean?,
    val resource: Boolean?,
    val optional: Boolean?,
    val responseStatus: String?,
    val comment: String?,
    val additionalGuests: Number?
)
