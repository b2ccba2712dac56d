/*
 * Every property defaults to null, so an instance can be built by naming only the fields needed;
 * the two has- flags are strings, not booleans.
 */
package com.lenovo.smartframe.cloud.bean

data class DeviceListRequestBody(
    val deviceGroupName: String? = null,
    val DeviceTypeId: String? = null,
    val ParentDeviceUid: String? = null,
    val deviceUid: String? = null,
    val hasConnectStatus: String? = null,
    val hasProjectInfo: String? = null
)
