/*
 * Exposes device, room, channel, account, locale and store operations to React Native JavaScript,
 * and keeps MQTT shadow subscriptions for each device uid in step with the IoT connection. The
 * uids live in deviceList, which is shared by JS calls, the main-looper handler and the connection
 * observer, and most accesses to it are made inside synchronized(deviceList). When the
 * MainViewModel reports a connect edge, every listed uid is subscribed and JS is notified. On a
 * disconnect edge every listed uid is unsubscribed. Shadow documents reach JS as
 * NOTIFICATION_UPDATE_DEVICE_SHADOW events, while most other methods forward their arguments to
 * IotDeviceManager and settle the promise through success and error callbacks.
 */
package com.lenovo.smartframe.module

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Process
import android.text.format.DateFormat
import android.util.Log

import account.sdk.login.client.AccountClient

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.Gson
import com.lenovo.smartframe.LogHelper
import com.lenovo.smartframe.MainViewModel
import com.lenovo.smartframe.ViewModelProviderHolder
import com.lenovo.smartframe.mqtt.MqttHelper
import com.lenovo.smartframe.net.IotDeviceManager
import com.lenovo.smartframe.util.CompressionUtils

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import org.json.JSONException
import org.json.JSONObject

import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlin.system.exitProcess

class IoTManagerRN(private val context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    companion object {
        const val TAG = "IoTManagerRN"

        /**
         * Message code that subscribes the shadow topics of every uid in deviceList at the moment
         * the message is handled.
         */
        const val SUBSCRIBE_TASK = 123

        /**
         * Message code that subscribes the single uid carried in msg.obj. It posts itself again
         * one second later each time that subscription reports failure.
         */
        const val SUBSCRIBE_TASK_ONE = 124

        const val PUSH_GET = 125

        /**
         * Event name under which updateShadow emits shadow documents to JS.
         */
        const val NOTIFICATION_UPDATE_DEVICE_SHADOW = "notification_update_device_shadow"

        /**
         * Event sent with the value 1 when the IoT connection comes up.
         */
        const val NOTIFY_IOT_STATUS = "notify_refresh_iot"
    }

    /**
     * Turns IotDeviceManager results into JSON strings before they are handed to JS promises.
     */
    internal val gson: Gson by lazy { Gson() }

    /**
     * Last connection state reported by the view model. subscribe and subscribeDevice read it to
     * choose between subscribing now and deferring through handler.
     */
    private var isConnected = false
    /**
     * Uids whose shadow topics should be subscribed. subscribe replaces it, subscribeDevice adds
     * to it, roomDeviceList clears it, and the list is its own lock.
     */
    private val deviceList = mutableListOf<String>()

    /**
     * Deferred and retried subscription work runs on the main looper, whatever thread posted it.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SUBSCRIBE_TASK -> {
                    synchronized(deviceList) {
                        deviceList.forEach {
                            subscribeDeviceShadow(it)
                        }
                    }
                }
                SUBSCRIBE_TASK_ONE -> {
                    // A message whose obj is not a String is dropped without retry.
                    val deviceUid = msg.obj as? String ?: return
                    // A new message is posted on each failure and none on success, so a uid that
                    // never subscribes keeps retrying once a second.
                    subscribeDeviceShadow(deviceUid) { result ->
                        if (!result) {
                            LogHelper.logInfo(
                                TAG,
                                "subscribeDevice: $deviceUid fail. 延迟一秒--"
                            )
                            sendMessageDelayed(
                                Message.obtain(handler, SUBSCRIBE_TASK_ONE, deviceUid),
                                1000
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The observer registered here is the only code that assigns isConnected. deviceId and baseUrl
     * are read from the same view model later.
     */
    private val viewModel = ViewModelProviderHolder.getProvider().get(MainViewModel::class.java)
        .apply {
            observeIotConnected {
                // The old value is read before isConnected is overwritten so the edge can be
                // detected. Repeated reports of the same state only log.
                val wasConnected = isConnected
                isConnected = it
                // Connect edge: subscription of the whole list is deferred to the main looper
                // through SUBSCRIBE_TASK, and JS receives NOTIFY_IOT_STATUS with 1.
                if (!wasConnected && isConnected) {
                    // 建联
                    handler.sendEmptyMessage(SUBSCRIBE_TASK)
                    sendNotify(NOTIFY_IOT_STATUS, 1)
                } else if (wasConnected && !isConnected) {
                    synchronized(deviceList) {
                        deviceList.forEach { unSubscribeTopic(it) }
                    }
                }
                LogHelper.logInfo(
                    TAG,
                    "IoT Connected State: $it | Device List: $deviceList"
                )
            }
        }

    /**
     * Returns the message with state.reported.used_user set to the current account's user name
     * unless that key is already present. For example, {"state":{"reported":{"a":1}}} becomes
     * {"state":{"reported":{"a":1,"used_user":name}}}, and {"state":{"desired":{}}} gains a
     * reported object that holds only used_user. Text that is not a JSON object throws from the
     * constructor, which is outside the try. A missing state key is caught and logged, and the
     * parsed root is returned unchanged.
     */
    private fun messageAddParameter(message: String): JSONObject {
        val token = AccountClient.getAccountToken(context, LenovoIdManagerRN.APP_ID)
        val account = AccountClient.getAccountInfo(context, token, LenovoIdManagerRN.APP_ID)
        val accountName = account.userName
        val jsonRootObject = JSONObject(message)
        var reportedJsonObject = JSONObject()
        try {
            val stateJsonObject = jsonRootObject.getJSONObject("state")
            if (stateJsonObject.has("reported")) {
                reportedJsonObject = stateJsonObject.getJSONObject("reported")
                if (reportedJsonObject.has("used_user").not()) {
                    reportedJsonObject.put("used_user", accountName)
                }
                stateJsonObject.remove("reported")
            } else {
                reportedJsonObject.put("used_user", accountName)
            }
            LogHelper.logWarning(TAG, "publish--listReported: $reportedJsonObject")
            stateJsonObject.putOpt("reported", reportedJsonObject)
            jsonRootObject.put("state", stateJsonObject)

        } catch (e: JSONException) {
            LogHelper.logError(TAG, "$e")
        }
        return jsonRootObject
    }

    override fun getName(): String {
        return TAG
    }

    /**
     * Emits only while a catalyst instance is active. Otherwise the event is dropped with no
     * error, so JS never sees events sent while the bridge is down.
     */
    private fun <T> sendNotify(eventName: String, params: T?) {
        if (context.hasActiveCatalystInstance()) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, params)
        }
    }

    @ReactMethod
    fun getToken(promise: Promise) {
        promise.resolve(AccountClient.getAccountToken(currentActivity, LenovoIdManagerRN.APP_ID))
    }

    @ReactMethod
    fun getPhoneLanguage(promise: Promise) {
        val phoneLanguage = Locale.getDefault()
        promise.resolve(phoneLanguage.language)
    }

    @ReactMethod
    fun getPhoneCountry(promise: Promise) {
        val phoneLanguage = Locale.getDefault()
        promise.resolve(phoneLanguage.country)
    }

    @ReactMethod
    fun getLSS(body: String, certName: String, promise: Promise) {
        // Downloads a certificate and writes it into the external cache directory under certName.
        IotDeviceManager.getInstance().fetchRaw(body, { response ->
            val certPath = context.externalCacheDir.toString() + File.separator + certName
            Log.i("Tovrin","证书路径$certPath")
            val certFile = File(certPath)
            // Resolves false when certName resolves outside the cache directory. For example,
            // "../x" canonicalises to the directory's parent. It also resolves false when the
            // response's content length is 0 or less. Otherwise the promise gets whatever
            // CompressionUtils.copyStream returns.
            if (!isInsideDirectory(File(context.externalCacheDir.toString()), certFile)) {
                promise.resolve(false)
            } else if (response.contentLength() > 0) {
                promise.resolve(CompressionUtils.copyStream(response.byteStream(), certFile))
            } else {
                promise.resolve(false)
            }
        }, CertificateErrorCallback(promise))
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check. The
     * appended separator stops a sibling such as "cache2" from matching a base of "cache". The
     * base directory itself fails too, because its canonical path lacks the trailing separator.
     */
    private fun isInsideDirectory(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    /**
     * 判断当前系统时间是12小时制还是24小时制
     */
    @ReactMethod
    fun is24HourFormat(promise: Promise) {
        promise.resolve(DateFormat.is24HourFormat(currentActivity))
    }

    @ReactMethod
    fun getTimeZone(promise: Promise) {
        // Resolves the short display name of the default zone, using the daylight-time variant
        // when the current instant falls in daylight time. getPhoneTimeZone returns the zone id
        // instead.
        promise.resolve(
            TimeZone.getDefault().getDisplayName(
                TimeZone.getDefault().inDaylightTime(Calendar.getInstance().time),
                TimeZone.SHORT
            )
        )
    }

    @ReactMethod
    fun getPhoneTimeZone(promise: Promise) {
        promise.resolve(TimeZone.getDefault().id)
    }

    @ReactMethod
    fun getSignatureUrl(fileType: String, promise: Promise) {
        // The account token is fetched on an io scheduler thread and passed to
        // SignatureUrlCallback along with fileType. An exception thrown while getting it goes to
        // SignatureUrlErrorCallback. The emitter emits exactly one value and never completes.
        Observable.create<String> {
            it.onNext(
                AccountClient.getAccountToken(
                    currentActivity,
                    LenovoIdManagerRN.APP_ID
                )
            )
        }
            .subscribeOn(Schedulers.io())
            .subscribe(SignatureUrlCallback(this, fileType, promise), SignatureUrlErrorCallback(promise))
    }

    @ReactMethod
    fun publish(deviceUid: String, message: String, promise: Promise) {
        var publishMessage = message
        // If the message is not a JSON object, this throws before anything is published. The
        // published text is the re-serialised JSON, so key order and spacing may differ from the
        // input.
        val jsonObject = messageAddParameter(message)
        if (jsonObject != null) {
            publishMessage = jsonObject.toString()
        }
        LogHelper.logWarning(TAG, "publish--publishMessage: $publishMessage")
        Log.e("asasasasas","publish--publishMessage: $publishMessage")
        MqttHelper.getInstance().publish(deviceUid, publishMessage, PublishCallback(promise))
    }


    @ReactMethod
    fun getAppUUID(callback: Callback) {
        // Answers through a callback rather than a promise, passing viewModel.deviceId as it is.
        callback.invoke(viewModel.deviceId)
    }

    @ReactMethod
    fun exitApp() {
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }


    /**
     * Drops the three shadow topics that subscribeDeviceShadow subscribes for deviceUid. An
     * exception is only logged, so a failure on an earlier topic skips the ones after it.
     */
    private fun unSubscribeTopic(deviceUid: String) {
        try {
            // The escaped "\$" keeps the topic from being read as a Kotlin template, so it starts
            // with a literal "$aws".
            val shadowGetAcceptedTopic = "\$aws/things/$deviceUid/shadow/get/accepted"
            val shadowUpdateAcceptedTopic = "\$aws/things/$deviceUid/shadow/update/accepted"
            val shadowUpdateRejectedTopic = "\$aws/things/$deviceUid/shadow/update/rejected"
            MqttHelper.getInstance().unsubscribe(shadowGetAcceptedTopic)
            MqttHelper.getInstance().unsubscribe(shadowUpdateAcceptedTopic)
            MqttHelper.getInstance().unsubscribe(shadowUpdateRejectedTopic)
        } catch (e: Exception) {
            LogHelper.logInfo(TAG, "unSubscribeTopic Exception: $e")
        }
    }

    /**
     * onSubscribed receives only the get/accepted subscription result, via GetShadowCallback, and that result
     * drives the retries. Null payloads from get/accepted and update/accepted are ignored.
     * Non-null ones are sent to JS.
     */
    private fun subscribeDeviceShadow(deviceUid: String, onSubscribed: (result: Boolean) -> Unit = {}) {
        val shadowGetAcceptedTopic = "\$aws/things/$deviceUid/shadow/get/accepted"
        MqttHelper.getInstance()
            .subscribe(
                topic = shadowGetAcceptedTopic,
                onSubscribed = GetShadowCallback(deviceUid, onSubscribed)
            ) {
                LogHelper.logInfo(TAG, "get/accepted: $deviceUid | $it")
                if (it != null) {
                    updateShadow(deviceUid, it)
                }
            }

        val shadowUpdateAcceptedTopic = "\$aws/things/$deviceUid/shadow/update/accepted"
        MqttHelper.getInstance()
            .subscribe(shadowUpdateAcceptedTopic, onMessage = {
                LogHelper.logInfo(TAG, "update/accepted: $deviceUid | $it")
                if (it != null) {
                    updateShadow(deviceUid, it)
                }
            })

        // Rejected updates go to UpdateShadowRejectedCallback rather than to updateShadow, so they
        // are not emitted as shadow documents here.
        val shadowUpdateRejectedTopic = "\$aws/things/$deviceUid/shadow/update/rejected"
        MqttHelper.getInstance().subscribe(
            shadowUpdateRejectedTopic,
            onMessage = UpdateShadowRejectedCallback(deviceUid)
        )
    }

    /**
     * Sends the document unparsed together with its uid, for example {deviceUid: "d1", documents:
     * "{...}"}. JS does the parsing.
     */
    private fun updateShadow(deviceUid: String, msg: String) {
        val params = Arguments.createMap()
        params.putString("deviceUid", deviceUid)
        params.putString("documents", msg)
        sendNotify(NOTIFICATION_UPDATE_DEVICE_SHADOW, params)
    }

    @ReactMethod
    fun subscribe(list: ReadableArray) {
        synchronized(deviceList) {
            deviceList.forEach { unSubscribeTopic(it) }
            synchronized(deviceList) {
                deviceList.clear()
                list.toArrayList().forEach {
                    if (it is String) {
                        deviceList.add(it)
                    }
                }
            }
            if (isConnected) {
                // No onSubscribed is passed, so a failed subscription made here is not retried.
                deviceList.forEach { subscribeDeviceShadow(it) }
            } else {
                handler.sendEmptyMessageDelayed(SUBSCRIBE_TASK, 1000)
            }
        }
    }

    @ReactMethod
    fun subscribeDevice(deviceUid: String) {
        // Adds the uid only if it is not already in the list, but it still subscribes again on
        // every call.
        synchronized(deviceList) {
            if (!deviceList.contains(deviceUid)) {
                deviceList.add(deviceUid)
            }
        }
        // isConnected is read outside the lock, so a state change can land between the add and
        // this check.
        if (isConnected) {
            LogHelper.logInfo(TAG, "subscribeDevice: $deviceUid")
            subscribeDeviceShadow(deviceUid) { result ->
                if (!result) {
                    LogHelper.logInfo(
                        TAG,
                        "subscribeDevice: $deviceUid fail. 延迟一秒--"
                    )
                    handler.sendMessageDelayed(
                        Message.obtain(
                            handler,
                            SUBSCRIBE_TASK_ONE,
                            deviceUid
                        ), 1000
                    )
                }
            }
        } else {
            LogHelper.logInfo(
                TAG,
                "subscribeDevice: $deviceUid Not Contented: 延迟一秒--"
            )
            // SUBSCRIBE_TASK_ONE does not check isConnected. It keeps retrying each second until
            // the subscription succeeds.
            handler.sendMessageDelayed(Message.obtain(handler, SUBSCRIBE_TASK_ONE, deviceUid), 1000)
        }
    }

    @ReactMethod
    fun getGoogleStoreVersion(promise: Promise) {
        // The work runs on a new thread, and the promise is handed to GoogleStoreVersionTask.
        Thread(GoogleStoreVersionTask(promise)).start()
    }

    @ReactMethod
    fun toGoogleStore() {
        val intent = Intent("android.intent.action.VIEW")
        // The store-app URI is tried first. The web store page is used only when no activity
        // resolves the first URI. If neither resolves, the method returns without doing anything,
        // and with no current activity the intent is not started either.
        intent.data = Uri.parse("market://details?id=com.lenovo.smartframe")
        // 检查是否安装有可以接受来
        // 自定义跳转的Google Play的意图
        if (intent.resolveActivity(context.applicationContext.packageManager) == null) {
            intent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=com.lenovo.smartframe")
            // 检查是否安装有可以接受来
            // 自定义跳转的Google Play的意图
            if (intent.resolveActivity(context.applicationContext.packageManager) == null) {
                return
            }
        }
        // 打开应用商店
        context.currentActivity?.startActivity(intent)
    }

    @ReactMethod
    fun reconnectMQTT() {
        MqttHelper.getInstance().reconnect()
    }

    @ReactMethod
    fun addRoom(body: String, promise: Promise) {
        // The success callback is the handler's bound onAddRoomResult, so a response whose code is
        // not "0" rejects even though the request itself came back.
        IotDeviceManager.getInstance().postRequest(body, AddRoomResultHandler(promise)::onAddRoomResult, AddRoomErrorCallback(promise))
    }

    @ReactMethod
    fun deleteRoom(body: String, promise: Promise) {
        IotDeviceManager.getInstance().patchRequest(body, DeleteRoomCallback(promise), DeleteRoomErrorCallback(promise))
    }

    @ReactMethod
    fun updateRoom(body: String, promise: Promise) {
        IotDeviceManager.getInstance().syncDevice(body, UpdateRoomCallback(promise), UpdateRoomErrorCallback(promise))
    }

    @ReactMethod
    fun deviceDelete(deviceUid: String, activationCode: String, promise: Promise) {
        IotDeviceManager.getInstance().removeDevice(deviceUid, activationCode, {
            // Topics are dropped only on code "0". The uid stays in deviceList, so a later
            // SUBSCRIBE_TASK would subscribe it again.
            if (it.code == "0") {
                unSubscribeTopic(deviceUid)
                promise.resolve(true)
            } else {
                LogHelper.logInfo(TAG, "deviceDelete: $it")
                promise.reject(Error(it.message))
            }
        }, DeviceDeleteErrorCallback(promise))
    }

    @ReactMethod
    fun deviceReset(deviceUid: String, activationCode: String, promise: Promise) {
        IotDeviceManager.getInstance().unbindDevice(deviceUid, activationCode, {
            // Same flow as deviceDelete but through unbindDevice. On code "0" the topics are
            // dropped and the uid is left in deviceList.
            if (it.code == "0") {
                unSubscribeTopic(deviceUid)
                promise.resolve(true)
            } else {
                LogHelper.logInfo(TAG, "deviceDelete: $it")
                promise.reject(Error(it.message))
            }
        }, DeviceResetErrorCallback(promise))
    }

    @ReactMethod
    fun deviceUpdate(body: String, promise: Promise) {
        IotDeviceManager.getInstance().deleteDeviceByUid(body, DeviceUpdateCallback(promise), DeviceUpdateErrorCallback(promise))
    }

    @ReactMethod
    fun getChannelsByGoogleId(body: String, promise: Promise) {
        // Success results go back to JS as Gson JSON strings. saveChannels, deviceList and
        // roomDeviceList follow the same pattern.
        IotDeviceManager.getInstance().findChannels(body, {
            promise.resolve(gson.toJson(it))
        }, ChannelsErrorCallback(promise))
    }

    @ReactMethod
    fun saveChannels(body: String, promise: Promise) {
        IotDeviceManager.getInstance().updateStatus(body, {
            promise.resolve(gson.toJson(it))
        }, SaveChannelsErrorCallback(promise))
    }

    @ReactMethod
    fun channelUpdate(channels: String, promise: Promise) {
        IotDeviceManager.getInstance().putRequest(channels, ChannelUpdateCallback(promise), ChannelUpdateErrorCallback(promise))
    }

    @ReactMethod
    fun deviceList(promise: Promise) {
        IotDeviceManager.getInstance().listDevices({
            LogHelper.logInfo(TAG, "deviceDelete: $it")
            promise.resolve(gson.toJson(it))
        }, DeviceListErrorCallback(promise))
    }

    @ReactMethod
    fun roomDeviceList(body: String, promise: Promise) {
        IotDeviceManager.getInstance().listRooms(body, {
            LogHelper.logInfo(TAG, "roomDeviceList: $it")
            synchronized(deviceList) {
                // deviceList is emptied without unsubscribing its topics. Topics already
                // subscribed stay subscribed, and later connect edges subscribe nothing until
                // subscribe or subscribeDevice fills the list again.
                deviceList.clear()
            }
            promise.resolve(gson.toJson(it))
        }, RoomDeviceListErrorCallback(promise))
    }

    @ReactMethod
    fun settingsUpdate(settings: String, promise: Promise) {
        IotDeviceManager.getInstance().refreshDevice(settings, SettingsUpdateCallback(promise), SettingsUpdateErrorCallback(promise))
    }

    @ReactMethod
    fun getLanguage(promise: Promise) {
        // Resolves the same value as getPhoneLanguage.
        promise.resolve(Locale.getDefault().language)
    }

    @ReactMethod
    fun getBasePath(promise: Promise) {
        Log.i("Tovrin","网址为${viewModel.baseUrl}")
        // The value is read from the view model at call time, so it reflects any change made since
        // the module was created.
        promise.resolve(viewModel.baseUrl)
    }
}
