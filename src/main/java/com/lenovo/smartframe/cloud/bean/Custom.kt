package com.lenovo.smartframe.cloud.bean

/**
 * Holds custom and album identifiers, an album name, an activation flag that defaults to false,
 * and a required order number.
 */
data class Custom(
    val custom_id: String,
    val album_id: String,
    val album_name: String,
    val activated: Boolean = false,
    val order: Number
)
