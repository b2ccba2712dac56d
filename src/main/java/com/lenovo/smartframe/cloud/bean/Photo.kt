/*
 * Holds album ids and an order of any Number type; activated is false unless given.
 */
package com.lenovo.smartframe.cloud.bean

data class Photo(
    val album_id: List<String>,
    val activated: Boolean = false,
    val order: Number
)
