/*
 * Read-only value holding a place name, its Distance and its address text, compared by value.
 */
package com.lenovo.smartframe.cloud.bean

data class Address(
    val placeName: String,
    val distance: Distance,
    val placeAddress: String
)
