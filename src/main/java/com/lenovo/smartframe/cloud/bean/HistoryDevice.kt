/*
 * Holds one device's type id, group name, uid and name as non-null strings.
 */
package com.lenovo.smartframe.cloud.bean

data class HistoryDevice(
    val deviceTypeId: String,
    val deviceGroupName: String,
    val deviceUid: String,
    val deviceName: String
)
