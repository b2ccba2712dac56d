/*
 * Wraps a code, a message that may be null and the list of Room results.
 */
package com.lenovo.smartframe.cloud.bean

data class ListRoomResponse(
    val code: String,
    val message: String?,
    val result: List<Room>
)
