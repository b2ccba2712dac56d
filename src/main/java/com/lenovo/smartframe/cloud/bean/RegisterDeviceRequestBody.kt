/*
 * Carries the fields sent to register a device: five required identifiers, plus optional wifi,
 * version, project, child-device, endpoint and third-party type details that default to null.
 */
package com.lenovo.smartframe.cloud.bean

data class RegisterDeviceRequestBody(
    val deviceUid: String,
    val deviceName: String,
    val deviceGroupName: String,
    val activationCode: String,
    val deviceTypeId: String,
    val deviceWifi: String? = null,
    val deviceVersion: String? = null,
    val projectId: String? = null,
    val projectName: String? = null,
    val childDevices: List<IotDevice>? = null,
    val deviceEndpoint: DeviceEndpoint? = null,

    val type: String? = null, //设备第三方类型
)
