/*
 * Holds one device's identity, connection status, room, wifi, address and MAC strings; skillIds
 * elements are typed Any, so readers must check each one's type.
 */
package com.lenovo.smartframe.cloud.bean

data class IotDevice(
    val deviceTypeId: String,
    val deviceGroupName: String,
    val deviceUid: String,
    val connect_status: String,
    val deviceName: String,
    val roomUid: String,
    val deviceWifi: String,
    val deviceAddress: String,
    val macAddress: String,
    val skillIds: List<Any>,
    val type: String
)
