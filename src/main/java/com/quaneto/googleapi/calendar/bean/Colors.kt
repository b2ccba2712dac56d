package com.quaneto.googleapi.calendar.bean

/**
 * Palette response; calendar and event colors are separate sets, looked up by colorId.
 */
data class Colors(
    /**
     * Type of the resource ("calendar#colors").
     */
    val kind: String,
    /**
     * Last modification time of the color palette (as a RFC3339 timestamp). Read-only.
     */
    val updated: String,
    /**
     * Calendar colors
     */
    val calendar: ResourceColor,
    /**
     * Event colors
     */
    val event: ResourceColor
)
