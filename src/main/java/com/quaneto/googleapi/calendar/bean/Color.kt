/*
 * Pairs a background and a foreground color string, both required and non-null.
 */
package com.quaneto.googleapi.calendar.bean

data class Color(
    val background: String,
    val foreground: String
)
