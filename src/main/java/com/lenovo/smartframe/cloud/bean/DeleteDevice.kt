/*
 * Holds a device UID paired with an activation code; both are required, non-null strings.
 */
package com.lenovo.smartframe.cloud.bean

data class DeleteDevice(
    val deviceUid: String,
    val activationCode: String
)
