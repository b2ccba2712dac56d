/*
 * Gadget fields; width and height accept any Number, and preferences is untyped Any.
 */
package com.quaneto.googleapi.calendar.bean

data class Gadget(
    val type: String,
    val title: String,
    val link: String,
    val iconLink: String,
    val width: Number?,
    val height: Number?,
    val display: String?,
    val preferences: Any
)
