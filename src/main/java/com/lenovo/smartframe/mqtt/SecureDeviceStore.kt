package com.lenovo.smartframe.mqtt

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponseResult

/**
 * The phone's IoT registration (device uid, certificate uid, certificate, endpoint), kept in the app's private
 * preferences so that it outlives a restart. The private key is not here: it stays in MqttHelper's key store.
 * Reads answer null (isRegistered false) until initialize has run.
 */
class SecureDeviceStore private constructor() {

    companion object {
        private const val PREFERENCES = "secure_device_store"
        private const val KEY_REGISTERED_FOR = "registered_for"
        private const val KEY_DEVICE_UID = "device_uid"
        private const val KEY_CERT_UID = "cert_uid"
        private const val KEY_CERTIFICATE = "certificate"
        private const val KEY_ENDPOINT = "client_rest_endpoint"

        @Volatile
        private var preferences: SharedPreferences? = null

        fun initialize(application: Application) {
            preferences = application.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        }

        /** True when a registration was saved for this device id. */
        fun isRegistered(deviceId: String): Boolean =
            preferences?.getString(KEY_REGISTERED_FOR, null) == deviceId

        fun getDeviceUid(): String? = preferences?.getString(KEY_DEVICE_UID, null)

        fun getCertUid(): String? = preferences?.getString(KEY_CERT_UID, null)

        fun getClientRestEndpoint(): String? = preferences?.getString(KEY_ENDPOINT, null)

        fun getCertificate(): String? = preferences?.getString(KEY_CERTIFICATE, null)

        fun saveRegistration(deviceId: String, result: RegisterDeviceResponseResult) {
            preferences?.edit()
                ?.putString(KEY_REGISTERED_FOR, deviceId)
                ?.putString(KEY_DEVICE_UID, result.deviceUid)
                ?.putString(KEY_CERT_UID, result.certUid)
                ?.putString(KEY_CERTIFICATE, result.certPem)
                ?.putString(KEY_ENDPOINT, result.clientRestEndpoint)
                ?.apply()
        }

        fun clearAll() {
            preferences?.edit()?.clear()?.apply()
        }
    }
}
