/*
 * Wraps the list of conference type strings a calendar allows users to create.
 */
package com.quaneto.googleapi.calendar.bean

data class ConferenceProperties(
    /**
     * 日历允许用户创建的会议类型(可选值：hangoutsMeet,addOn,eventHangout,eventNamedHangout)
     */
    val allowedConferenceSolutionTypes: List<String>
)
