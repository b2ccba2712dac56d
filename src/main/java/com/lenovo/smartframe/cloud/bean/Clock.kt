package com.lenovo.smartframe.cloud.bean

/**
 * Holds a style that defaults to "classic", an activation flag that defaults to false, and a
 * required order number.
 */
data class Clock(
    val style: String = "classic",
    val activated: Boolean = false,
    val order: Number
)
