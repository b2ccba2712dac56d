/*
 * Wraps a non-null list of Notification values, with no further checks.
 */
package com.quaneto.googleapi.calendar.bean

data class NotificationSetting(
    val notifications: List<Notification>
)
