package com.lenovo.smartframe.mqtt

import android.app.Application
import android.os.Handler
import android.os.Looper

import com.amazonaws.mobileconnectors.iot.AWSIotKeystoreHelper
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback
import com.lenovo.smartframe.LogHelper
import com.lenovo.smartframe.callback.StringCallback
import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponseResult

/**
 * The phone's one MQTT connection to AWS IoT, made with the certificate the cloud issued when the phone was
 * registered (kept in a key store in the app's files, under the certificate id). Kotlin reaches it through
 * getInstance(), Java through the field instance. Status, subscription and message callbacks arrive on the
 * MQTT thread.
 */
class MqttHelper private constructor() {

    companion object {
        private const val TAG = "MqttHelper"
        private const val KEYSTORE_NAME = "iot_keystore"
        private const val KEYSTORE_PASSWORD = "smartframe_iot"
        private const val SHADOW_GET_ACCEPTED = "/shadow/get/accepted"

        @JvmField
        val instance = MqttHelper()

        fun getInstance(): MqttHelper = instance
    }

    private val lock = Any()
    private var manager: AWSIotMqttManager? = null
    private var statusCallback: AWSIotMqttClientStatusCallback? = null
    private var application: Application? = null
    // Topics whose subscription held on this connection, with their callbacks.
    private val topics = LinkedHashMap<String, Pair<(Boolean) -> Unit, (String?) -> Unit>>()

    /**
     * Keeps a newly issued certificate and connects with it. callback hears once: onSuccess when the
     * connection first holds, onFailure when it fails first. Every status goes on to statusCallback after it.
     */
    fun startConnect(
        app: Application,
        result: RegisterDeviceResponseResult,
        callback: StringCallback,
        statusCallback: AWSIotMqttClientStatusCallback
    ) {
        try {
            AWSIotKeystoreHelper.saveCertificateAndPrivateKey(
                result.certUid, result.certPem, result.privateKey,
                app.filesDir.absolutePath, KEYSTORE_NAME, KEYSTORE_PASSWORD
            )
        } catch (e: Exception) {
            callback.onFailure(e.toString())
            return
        }
        var settled = false
        connect(app, result.deviceUid, result.certUid, result.clientRestEndpoint) { status, throwable ->
            if (!settled && status == AWSIotMqttClientStatus.Connected) {
                settled = true
                callback.onSuccess()
            } else if (!settled && status == AWSIotMqttClientStatus.ConnectionLost) {
                settled = true
                callback.onFailure(throwable?.message ?: status.toString())
            }
            statusCallback.onStatusChanged(status, throwable)
        }
    }

    /**
     * Connects as deviceUid with the stored certificate certUid, closing any connection made before. Once the
     * new connection holds, the topics subscribed on the one before are subscribed again.
     */
    fun connect(
        app: Application,
        deviceUid: String,
        certUid: String,
        endpoint: String,
        statusCallback: AWSIotMqttClientStatusCallback
    ) {
        LogHelper.logInfo(TAG, "connect: $deviceUid | $endpoint")
        synchronized(lock) {
            manager?.disconnect()
            val keyStore = AWSIotKeystoreHelper.getIotKeystore(
                certUid, app.filesDir.absolutePath, KEYSTORE_NAME, KEYSTORE_PASSWORD
            )
            val newManager = AWSIotMqttManager(deviceUid, endpoint)
            manager = newManager
            this.statusCallback = statusCallback
            application = app
            newManager.connect(keyStore) { status, throwable ->
                if (status == AWSIotMqttClientStatus.Connected) {
                    val renewed = synchronized(lock) { if (manager === newManager) topics.toMap() else emptyMap() }
                    renewed.forEach { (topic, callbacks) -> subscribeOn(newManager, topic, callbacks.first, callbacks.second) }
                }
                statusCallback.onStatusChanged(status, throwable)
            }
        }
    }

    /**
     * Connects again with the stored registration and the status callback of the last connection; does
     * nothing after a disconnect or before any connection.
     */
    fun reconnect() {
        val (app, callback) = synchronized(lock) { application to statusCallback }
        if (app == null || callback == null) {
            return
        }
        val deviceUid = SecureDeviceStore.getDeviceUid() ?: return
        val certUid = SecureDeviceStore.getCertUid() ?: return
        val endpoint = SecureDeviceStore.getClientRestEndpoint() ?: return
        connect(app, deviceUid, certUid, endpoint, callback)
    }

    /**
     * Closes the connection. Its status callback then hears ConnectionLost, posted to the main thread so that
     * the clean-up the caller does there after this call (forgetting the registration) comes first.
     */
    fun disconnect() {
        synchronized(lock) {
            val current = manager ?: return
            val callback = statusCallback
            manager = null
            statusCallback = null
            topics.clear()
            current.disconnect()
            Handler(Looper.getMainLooper()).post { callback?.onStatusChanged(AWSIotMqttClientStatus.ConnectionLost, null) }
        }
    }

    fun deleteCertificate(app: Application, certUid: String) {
        AWSIotKeystoreHelper.deleteKeystoreAlias(
            certUid, app.filesDir.absolutePath, KEYSTORE_NAME, KEYSTORE_PASSWORD
        )
    }

    /**
     * onSubscribed hears whether the subscription holds (false at once while there is no connection; nothing
     * throws); onMessage gets each message's text. Once a shadow's get/accepted subscription holds, the current
     * document is asked for on shadow/get, since nothing else asks for it.
     */
    fun subscribe(topic: String, onSubscribed: (Boolean) -> Unit = {}, onMessage: (String?) -> Unit) {
        val current = synchronized(lock) { manager }
        if (current == null) {
            LogHelper.logInfo(TAG, "subscribe: not connected | $topic")
            onSubscribed(false)
            return
        }
        subscribeOn(current, topic, onSubscribed, onMessage)
    }

    private fun subscribeOn(current: AWSIotMqttManager, topic: String, onSubscribed: (Boolean) -> Unit, onMessage: (String?) -> Unit) {
        try {
            current.subscribeToTopic(topic, AWSIotMqttQos.QOS0, object : AWSIotMqttSubscriptionStatusCallback {
                override fun onSuccess() {
                    synchronized(lock) {
                        if (manager === current) {
                            topics[topic] = onSubscribed to onMessage
                        }
                    }
                    onSubscribed(true)
                    if (topic.endsWith(SHADOW_GET_ACCEPTED)) {
                        try {
                            current.publishString("", topic.removeSuffix("/accepted"), AWSIotMqttQos.QOS0, { _, _ -> }, null)
                        } catch (e: Exception) {
                            LogHelper.logInfo(TAG, "shadow/get: $e")
                        }
                    }
                }

                override fun onFailure(exception: Throwable?) {
                    LogHelper.logInfo(TAG, "subscribe: $topic | $exception")
                    onSubscribed(false)
                }
            }) { _, data -> onMessage(data?.toString(Charsets.UTF_8)) }
        } catch (e: Exception) {
            LogHelper.logInfo(TAG, "subscribe: $topic | $e")
            onSubscribed(false)
        }
    }

    fun unsubscribe(topic: String) {
        synchronized(lock) {
            topics.remove(topic)
            manager
        }?.unsubscribeTopic(topic)
    }

    /**
     * Publishes msg as an update of deviceUid's shadow. callback hears whether it was delivered (false at
     * once while there is no connection).
     */
    fun publish(deviceUid: String, msg: String, callback: (Boolean) -> Unit) {
        val current = synchronized(lock) { manager }
        if (current == null) {
            callback(false)
            return
        }
        try {
            current.publishString(msg, "\$aws/things/$deviceUid/shadow/update", AWSIotMqttQos.QOS0, { status, _ ->
                callback(status == AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success)
            }, null)
        } catch (e: Exception) {
            LogHelper.logInfo(TAG, "publish: $deviceUid | $e")
            callback(false)
        }
    }
}
