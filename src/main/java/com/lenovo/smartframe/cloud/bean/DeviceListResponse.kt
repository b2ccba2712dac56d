/*
 * Pairs a code and a nullable message with a list of IotDevice entries.
 */
package com.lenovo.smartframe.cloud.bean

data class DeviceListResponse(
    val code: String,
    val message: String?,
    val result: List<IotDevice>
)
