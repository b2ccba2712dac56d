/*
 * Holds a room's uid, name, member string and its list of IoT devices.
 */
package com.lenovo.smartframe.cloud.bean

data class Room(
        val roomUid: String,
        val roomName: String,
        val member:String,
        val deviceInfoList: List<IotDevice>
)
