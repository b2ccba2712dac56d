/*
 * A React Native module that lets JavaScript find a nearby device over BLE, connect to it, and
 * then drive Wi-Fi setup, cloud registration with certificate delivery, and OTA queries; it also
 * reports Bluetooth and GPS switch changes. findDeviceAndConnect starts the shared scanner, the
 * first scan result goes to tryConnectDevice, which stores a new BleServiceManager in bleConnector
 * and performs a random-code handshake once GATT connects. Later calls (getWiFiList, linkNetwork,
 * queryOTA, registerDevice through sendCertificate) all need that bleConnector: each adds a
 * CharacteristicChangeListener, writes a command code, and settles its Promise when the matching
 * response code arrives, or rejects when the write fails. Results reach JavaScript either as
 * Promise values or as events on RCTDeviceEventEmitter, which are emitted only while a Catalyst
 * instance is active. The receivers and the activity listener registered in init are removed again
 * in onCatalystInstanceDestroy.
 */
package com.lenovo.smartframe.module

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.provider.Settings
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.lenovo.smartframe.LogHelper
import com.lenovo.smartframe.R
import com.lenovo.smartframe.cloud.bean.RegisterDeviceRequestBody
import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponseResult
import com.lenovo.smartframe.cloud.bean.SearchByLatLon
import com.lenovo.smartframe.net.IotDeviceManager
import com.lenovo.smartframe.util.DeviceUtils
import ble.manager.BleScanner
import ble.manager.BleServiceManager
import ble.manager.CharacteristicChangeListener
import ble.manager.CommandCallback
import ble.manager.ConnectCallback
import ble.manager.ScanListener
import ble.manager.config.BleScanConfig
import ble.manager.model.BleDevice
import ble.manager.util.HexUtils
import com.google.gson.Gson
import java.math.BigInteger
import java.security.SecureRandom
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject

class BLEManagerRN(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Event names emitted to JavaScript, plus integer codes that the listeners compare with
     * responseCode; REQUEST_CODE_OPEN_GPS pairs openGPS with onActivityResult.
     */
    companion object {
        const val TAG = "BLEManagerRN"
        /**
         * System broadcast for location provider changes, used both to register mGPSStatusReceive
         * and to filter inside its onReceive.
         */
        private const val GPS_ACTION = LocationManager.PROVIDERS_CHANGED_ACTION

        const val NOTIFICATION_BLE_CONNECT_DEVICE_SUCCESS =
            "notification_ble_connect_device_success"

        const val NOTIFICATION_BLE_CONNECT_DEVICE_FAIL = "notification_ble_connect_device_fail"
        const val NOTIFICATION_DIS_CONNECTED = "notification_dis_connected"
        const val NOTIFICATION_BLUETOOTH_STATE_CHANGE = "notification_bluetooth_state_change"
        const val NOTIFICATION_DEVICE_GPS_RESULT = "notification_device_gps_result"
        const val NOTIFICATION_DEVICE_OTA_STATE = "notification_device_ota_state"
        const val NOTIFICATION_BLE_SCAN_START = "notification_ble_scan_start"
        const val NOTIFICATION_BLE_SCAN_STOP = "notification_ble_scan_stop"
        /**
         * WALNUT_RANDOM_CODE, LP_OTA_QUERY and SEND_IOT_CERTIFICATE are written as command codes
         * and also awaited as response codes; BLE_SETUP_RESULT and LP_OTA_STATE are only ever
         * matched as responses.
         */
        const val BLE_SETUP_RESULT = 61442
        const val WALNUT_RANDOM_CODE = 61441
        const val LP_OTA_QUERY = 61443
        const val LP_OTA_STATE = 61444
        const val SEND_IOT_CERTIFICATE = 4105
        const val REQUEST_CODE_OPEN_GPS = 101
    }

    /**
     * One shared generator used only by codeRandom.
     */
    private val secureRandom = SecureRandom()

    /**
     * Builds a five-digit decimal string: the range 0..4 runs five times and each pass appends one
     * digit from 0 to 9, so leading zeros stay, e.g. "04719". The same string is sent to the
     * device in the handshake and echoed to JavaScript in the success event.
     */
    private fun codeRandom(): String {
        val builder = StringBuilder()
        for (t in 0..4) {
            builder.append(secureRandom.nextInt(10))
        }
        return builder.toString()
    }

    /**
     * Emits only while the JS runtime is active, so events raised after teardown are dropped;
     * queryOTA uses it for OTA state events.
     */
    private fun <T> sendNotify(eventName: String, params: T) {
        if (reactContext.hasActiveCatalystInstance()) {
            reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                .emit(eventName, params)
        }
    }

    /**
     * The current BLE session; null until tryConnectDevice assigns one and again after disConnect
     * clears it. Every device command reads it and rejects when it is null.
     */
    private var bleConnector: BleServiceManager? = null

    /**
     * Set by stopScan and cleared by findDeviceAndConnect, but read inside the connect callback,
     * so Volatile makes a write from one thread visible in the other.
     */
    @Volatile
    private var stopConnect = false

    /**
     * Used only to serialise the registration result in sendCertificate.
     */
    private val gson: Gson by lazy {
        Gson()
    }
    /**
     * Process-wide scanner; its filter is set once in init and then applies to every scan started
     * here.
     */
    private val bleScanner: BleScanner by lazy {
        BleScanner.getInstance()
    }

    /**
     * Maps adapter state changes to NOTIFICATION_BLUETOOTH_STATE_CHANGE: false for STATE_OFF, true
     * for STATE_ON. Transitional states and the missing-extra default 0 emit nothing.
     */
    private val mBluetoothStatusReceive: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        BluetoothAdapter.STATE_OFF -> {
                            if (reactContext.hasActiveCatalystInstance()) {
                                reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                                    .emit(NOTIFICATION_BLUETOOTH_STATE_CHANGE, false)
                            }
                        }
                        BluetoothAdapter.STATE_ON -> {
                            if (reactContext.hasActiveCatalystInstance()) {
                                reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                                    .emit(NOTIFICATION_BLUETOOTH_STATE_CHANGE, true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * GPS状态变化
     */
    private val mGPSStatusReceive: BroadcastReceiver = object : BroadcastReceiver() {
        // The broadcast carries no usable extra here, so the state is re-read through
        // isGpsEnabled; the emitted value therefore reflects only the GPS provider, even when
        // another provider triggered the broadcast.
        override fun onReceive(context: Context?, intent: Intent) {
            if (GPS_ACTION == intent.action) {
                //拿到状态值 跟true false比较 得到GPS 开启的状态
                val isOpen = isGpsEnabled(reactContext)
                LogHelper.logInfo(TAG, "mGPSStatusReceive isOpen: $isOpen")
                //接收到值后进行相应的逻辑处理
                if (reactContext.hasActiveCatalystInstance()) {
                    reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                        .emit(NOTIFICATION_DEVICE_GPS_RESULT, isOpen)
                }
            }
        }
    }
    /**
     * Holds the promise from openGPS until the location settings screen returns; each openGPS call
     * overwrites it.
     */
    private var mOpenGPSPromise: Promise? = null
    private val activityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(
            activity: Activity?, requestCode: Int, resultCode: Int,
            data: Intent?
        ) {
            // The settings screen's resultCode is not used; the promise resolves with the GPS
            // state read after returning, so it is true only if the user switched GPS on there.
            if (requestCode == REQUEST_CODE_OPEN_GPS) {
                mOpenGPSPromise?.resolve(isGpsEnabled(reactContext))
            }
        }
    }

    /**
     * Resolves with the SSID of the current Wi-Fi connection with its surrounding quotes removed;
     * a java.lang.Error thrown while reading rejects the promise.
     */
    @ReactMethod
    fun currintWiFiSSID(promise: Promise) {
        try {

            val wifiManager =
                reactContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = wifiManager.connectionInfo
            promise.resolve(
                getPrintableSsid(info.ssid)
            )
        } catch (e: java.lang.Error) {
            promise.reject(e)
        }

    }

    /**
     * Does nothing when there is no session; otherwise disconnects, clears bleConnector so later
     * commands reject, and tells JavaScript the link is down.
     */
    @ReactMethod
    fun disConnect() {
        bleConnector?.let {
            it.disconnect()
            bleConnector = null
            if (reactContext.hasActiveCatalystInstance()) {
                reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                    .emit(NOTIFICATION_DIS_CONNECTED, true)
            }
        }
    }

    /**
     * Re-enables connecting after an earlier stopScan, drops any existing session first, announces
     * the scan start and scans; the actual connection happens in scanListener.onScanResult.
     */
    @ReactMethod
    fun findDeviceAndConnect() {
        stopConnect = false
        if (bleConnector != null) {
            if (reactContext.hasActiveCatalystInstance()) {
                reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                    .emit(NOTIFICATION_DIS_CONNECTED, true)
            }
            bleConnector!!.disconnect()
        }

        if (reactContext.hasActiveCatalystInstance()) {
            reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                .emit(NOTIFICATION_BLE_SCAN_START, true)
        }

        bleScanner.startScan(scanListener)
        LogHelper.logInfo(TAG, "findDeviceAndConnect")
    }

    /**
     * Resolves with whether the default adapter is switched on.
     */
    @ReactMethod
    fun getBluetoothState(promise: Promise) {
        val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        promise.resolve(mBluetoothAdapter.isEnabled)
    }

    init {
        // Only devices advertising this service UUID are reported by the scanner
        val configBuilder = BleScanConfig.BleScanConfigBuilder()
        configBuilder.setServiceUuid("0000ffc0-0000-1000-8000-00805F9B34FB")
        val config = configBuilder.build()
        bleScanner.setConfig(config)

        // Both receivers and the activity listener stay registered for the module's lifetime and
        // are removed in onCatalystInstanceDestroy.
        reactContext.registerReceiver(
            mBluetoothStatusReceive,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
        reactContext.registerReceiver(mGPSStatusReceive, IntentFilter(GPS_ACTION))

        reactContext.addActivityEventListener(activityEventListener)
    }

    override fun getName() = TAG

    /**
     * Strips one pair of surrounding double quotes, e.g. "\"Home\"" becomes "Home". The len > 2
     * test leaves the two-character string "\"\"" unchanged, and null becomes "".
     */
    fun getPrintableSsid(ssid: String?): String {
        if (ssid == null) {
            return ""
        }
        val len = ssid.length
        return if (len > 2 && ssid[0] == '"' && ssid[len - 1] == '"') {
            ssid.substring(1, len - 1)
        } else ssid
    }

    /**
     * The listener stays until a 4103 response arrives and resolves with the device's result text;
     * write success does nothing, because the answer comes as a notification. A failed write
     * removes the listener and rejects.
     */
    @ReactMethod
    fun getWiFiList(promise: Promise) {
        val connector = bleConnector
        if (connector != null) {
            val listener = object : CharacteristicChangeListener {
                override fun onCharacteristicChanged(responseCode: Int, result: String?) {
                    if (4103 == responseCode) {
                        promise.resolve(result)
                        connector.removeListener(this)
                    }
                }
            }
            connector.addListener(listener)

            connector.writeCommand(
                4103,
                "",
                object : CommandCallback {
                    override fun onWriteSuccess(responseCode: Int, status: Int, value: ByteArray?) {
                    }

                    override fun onWriteFailure(exception: Exception?) {
                        connector.removeListener(listener)
                        promise.reject(Error("Send LP_GET_AP_LIST_CMD fail:  ${exception?.message}"))
                    }
                })
        } else {
            promise.reject(Error("BLE Connector is null"))
        }
    }

    /**
     * Checks only the GPS provider, so network-based location being on still yields false.
     */
    fun isGpsEnabled(context: Context): Boolean {
        //获取locationManager 通过系统服务来判断
        val locationManager: LocationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        //返回值 true false 是否包含这个GPS定位
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    // 获取后台的GPS开关状态
    @ReactMethod
    fun isOpenGPS(promise: Promise) {
        promise.resolve(isGpsEnabled(reactContext))
    }

    /**
     * Sends Wi-Fi credentials to the connected device as command 4098. A 4098 response is only
     * logged; the promise resolves on BLE_SETUP_RESULT with the device's result, and the listener
     * is removed at that point.
     */
    @ReactMethod
    fun linkNetwork(ssid: String, password: String, auth: String, promise: Promise) {
        LogHelper.logInfo(TAG, "linkNetwork ssid: $ssid")
        val connector = bleConnector
        if (connector != null) {
            val listener = object : CharacteristicChangeListener {
                override fun onCharacteristicChanged(responseCode: Int, result: String?) {
                    if (4098 == responseCode) {
                        LogHelper.logInfo(TAG, "LP_SEND_SSID_PASSWORD send success")
                    }
                    if (BLE_SETUP_RESULT == responseCode) {
                        LogHelper.logInfo(TAG, "LP_SEND_SSID_PASSWORD result: TAG")
                        connector.removeListener(this)
                        promise.resolve(result)
                    }
                }
            }
            connector.addListener(listener)

            // toByteArray uses UTF-8, so "ab" becomes the bytes 0x61 0x62 and then a
            // four-character hex string; hex output needs no JSON escaping.
            val ssidHexData = HexUtils.encode(ssid.toByteArray())
            val passwordHexData = HexUtils.encode(password.toByteArray())
            // The JSON is built by hand: ssid and pass are hex and need no escaping, while auth
            // goes through JSONObject.quote, which adds the quotes and escapes quotes and
            // backslashes.
            val jsonSsidPassword = "{\"ssid\":\"" + ssidHexData + "\",\"pass\":\"" +
                    passwordHexData + "\",\"auth\":" + JSONObject.quote(auth) + "}"
            connector.writeCommand(
                4098,
                jsonSsidPassword,
                object : CommandCallback {
                    override fun onWriteSuccess(responseCode: Int, status: Int, value: ByteArray?) {
                    }

                    override fun onWriteFailure(exception: Exception?) {
                        connector.removeListener(listener)
                        promise.reject(Error("Send LP_SEND_SSID_PASSWORD fail:  ${exception?.message}"))
                    }
                })
        } else {
            promise.reject(Error("BLE Connector is null"))
        }

    }

    /**
     * Undoes init: ends any BLE session and removes both receivers and the activity listener when
     * the JS runtime goes away.
     */
    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        bleConnector?.disconnect()

        reactContext.unregisterReceiver(mBluetoothStatusReceive)
        reactContext.unregisterReceiver(mGPSStatusReceive)
        reactContext.removeActivityEventListener(activityEventListener)
    }

    /**
     * Opens this app's details page in system settings; FLAG_ACTIVITY_NEW_TASK is required because
     * the intent starts from a non-Activity context.
     */
    @ReactMethod
    fun openAppSetting() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("package:" + reactContext.packageName)

        reactContext.startActivity(intent)
    }

    /**
     * Needs a foreground activity, because the answer comes back through onActivityResult with
     * REQUEST_CODE_OPEN_GPS. The promise is stored before launching; if launching throws, it is
     * rejected and cleared.
     */
    @ReactMethod
    fun openGPS(promise: Promise) {
        val currentActivity = currentActivity
        if (currentActivity == null) {
            promise.reject(Error("Activity doesn't exist"))
            return
        }

        mOpenGPSPromise = promise
        try {
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            currentActivity.startActivityForResult(intent, REQUEST_CODE_OPEN_GPS, null)
        } catch (e: Exception) {
            mOpenGPSPromise?.reject(
                e
            )
            mOpenGPSPromise = null
        }
    }

    /**
     * At most one OTA listener is kept registered. It is not removed when the query is answered,
     * so later LP_OTA_STATE notifications keep reaching JavaScript as events.
     */
    private var otaListener: CharacteristicChangeListener? = null

    /**
     * Rejects at once when there is no session or the link is down. Otherwise it writes
     * LP_OTA_QUERY with an empty payload and resolves with the LP_OTA_QUERY response. LP_OTA_STATE
     * responses become NOTIFICATION_DEVICE_OTA_STATE events, and any other code is only logged.
     */
    @ReactMethod
    fun queryOTA(promise: Promise) {
        LogHelper.logInfo(TAG, "queryOTA --- ")

        if (bleConnector == null) {
            promise.reject(Error("queryOTA error: bleConnector == null"))
        } else if (!bleConnector!!.isConnected()) {
            promise.reject(Error("queryOTA error: ble 断开了"))
        } else {
            bleConnector?.let { connector ->
                val listener = object : CharacteristicChangeListener {
                    override fun onCharacteristicChanged(responseCode: Int, result: String?) {
                        when (responseCode) {
                            LP_OTA_QUERY -> {
                                LogHelper.logInfo(TAG, "LP_OTA_QUERY result: $result")
                                promise.resolve(result)
                            }
                            LP_OTA_STATE -> {
                                sendNotify(NOTIFICATION_DEVICE_OTA_STATE, result)
                                LogHelper.logInfo(TAG, "LP_OTA_STATE result: $result")
                            }
                            else -> {
                                LogHelper.logInfo(
                                    TAG,
                                    "-- responseCode $responseCode result: " + result
                                )
                            }
                        }
                    }
                }
                // Removing the previous OTA listener before adding the new one keeps repeated
                // queries from forwarding each state event several times.
                otaListener?.let { connector.removeListener(it) }
                otaListener = listener
                connector.addListener(listener)

                // On write failure only this call's listener is removed, yet otaListener still
                // refers to it; the next queryOTA removes it again.
                connector.writeCommand(LP_OTA_QUERY, "", object : CommandCallback {
                    override fun onWriteSuccess(responseCode: Int, status: Int, value: ByteArray?) {

                    }

                    override fun onWriteFailure(exception: Exception?) {
                        LogHelper.logError(TAG, "Send LP_OTA_QUERY fail:  ${exception?.message}")
                        connector.removeListener(listener)
                        promise.reject(exception)
                    }
                })
            }
        }
    }

    /**
     * Fills the cloud registration result with a fixed server address, the w_c and w_s string
     * resources and the account id, changing the passed object in place. It then writes it as Gson
     * JSON under SEND_IOT_CERTIFICATE and resolves when the device answers with that same code.
     */
    private fun sendCertificate(
        result: RegisterDeviceResponseResult,
        lenovoId: String,
        promise: Promise
    ) {
        val connector = bleConnector
        if (connector != null) {
            val listener = object : CharacteristicChangeListener {
                override fun onCharacteristicChanged(responseCode: Int, result: String?) {
                    if (SEND_IOT_CERTIFICATE == responseCode) {
                        LogHelper.logInfo(TAG, "Send Certificate result: $result")
                        connector.removeListener(this)
                        promise.resolve(result)
                    }

                }
            }
            connector.addListener(listener)

            result.baseUrl = "https://api.example/"

            result.w_c =
                reactContext.getString(R.string.w_c)

            result.w_s =
                reactContext.getString(R.string.w_s)

            result.lenovoId = lenovoId

            connector.writeCommand(
                SEND_IOT_CERTIFICATE,
                gson.toJson(result),
                object : CommandCallback {
                    override fun onWriteSuccess(responseCode: Int, status: Int, value: ByteArray?) {

                    }

                    override fun onWriteFailure(exception: Exception?) {
                        connector.removeListener(listener)
                        promise.reject(Error("Send Certificate fail:  ${exception?.message}"))
                    }
                }
            )
        } else {
            promise.reject(Error("BLE Connector is null"))
        }
    }

    /**
     * Registers the device with the cloud using type "DEVICE"; deviceUid fills both the first and
     * fourth constructor arguments. On code "0" with a non-null result, the promise is handed to
     * sendCertificate, so JavaScript receives the device's certificate answer rather than the
     * cloud response. Any other code or a null result rejects with the code and message.
     */
    @ReactMethod
    fun registerDevice(
        deviceUid: String,
        deviceName: String,
        deviceTypeId: String,
        deviceWifi: String,
        lenovoId: String,
        promise: Promise
    ) {
        val registerDeviceRequestBody = RegisterDeviceRequestBody(
            deviceUid, deviceName, "DEVICE", deviceUid,
            deviceTypeId, deviceWifi
        )
        LogHelper.logInfo(TAG, "RegisterDeviceRequestBody: $registerDeviceRequestBody")
        IotDeviceManager.getInstance().registerDevice(registerDeviceRequestBody,
            { response ->
                val result = response.result

                if (response.code == "0" && result != null) {
                    sendCertificate(result, lenovoId, promise)
                    // The location lookup runs next to the certificate write and only logs its
                    // outcome, so a missing location or a lookup error never affects the promise.
                    val location = DeviceUtils.getLastKnownLocation(reactContext)

                    if (location != null) {
                        val searchByLatLon = SearchByLatLon(
                            deviceUid,
                            latitude = location.latitude,
                            longitude = location.longitude
                        )
                        IotDeviceManager.getInstance()
                            .searchByLocation(searchByLatLon,
                                { searchByLocationResult ->
                                    LogHelper.logInfo(
                                        TAG, "searchByLatLon onComplete: "
                                                + searchByLocationResult
                                    )
                                }, { error ->
                                    LogHelper.logError(TAG, "searchByLatLon onError: $error")
                                }
                            )
                    } else {
                        LogHelper.logError(TAG, "GPS info: $deviceUid Null")
                    }
                } else {
                    LogHelper.logError(
                        TAG,
                        "registerDevice error: code: ${response.code} , message: ${response.message}"
                    )

                    promise.reject(Error("code: ${response.code} , message: ${response.message}"))
                }
            }
        )
    }

    /**
     * Closes any previous session, then stores the new manager in bleConnector before connecting,
     * so disConnect and stopScan target it even while the connection is still pending. Connecting
     * alone emits nothing; success is announced only after the device answers the random-code
     * handshake.
     */
    private fun tryConnectDevice(bleDevice: BleDevice) {
        bleConnector?.disconnect()
        val connector = BleServiceManager(bleDevice)
        bleConnector = connector
        connector.connect(object : ConnectCallback {
            override fun onConnectSuccess(gatt: BluetoothGatt?, status: Int) {
                // stopScan may run between the scan result and the GATT connection; in that case
                // the link is dropped without a handshake.
                if (stopConnect) {
                    LogHelper.logInfo(TAG, "中断链接 stopConnect： " + stopConnect)
                    bleConnector!!.disconnect()
                }
                else {
                    // Generated once per connection, before the listener, so the value sent to the
                    // device equals the one echoed to JavaScript.
                    val random = codeRandom()

                    val listener = object : CharacteristicChangeListener {
                        override fun onCharacteristicChanged(responseCode: Int, result: String?) {
                            when (responseCode) {
                                WALNUT_RANDOM_CODE ->{
                                    LogHelper.logInfo(TAG, "Response: WALNUT_RANDOM_CODE: $result")
                                    val writableMap = Arguments.createMap().apply {
                                        putString("code", random)
                                        putString("name", bleDevice.bluetoothDevice.name)
                                        // BigInteger(1, bytes) reads the MAC bytes as an unsigned
                                        // number, and %012x pads it to twelve lowercase hex digits
                                        // with no separators; e.g. 00 1A 2B 3C 4D 5E becomes
                                        // "001a2b3c4d5e", with the leading zeros restored by the
                                        // padding.
                                        putString(
                                            "mac", String.format(
                                                "%012x",
                                                BigInteger(1, bleDevice.mac)
                                            )
                                        )
                                    }

                                    if (reactContext.hasActiveCatalystInstance()) {
                                        reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                                            .emit(NOTIFICATION_BLE_CONNECT_DEVICE_SUCCESS, writableMap)
                                    }
                                    // Removed after the first handshake answer, so a repeated
                                    // WALNUT_RANDOM_CODE response emits no second success event.
                                    connector.removeListener(this)
                                }
                            }
                        }
                    }
                    connector.addListener(listener)

                    val timezoneId = TimeZone.getDefault().id
                    val language = Locale.getDefault().language
                    val country = Locale.getDefault().country

                    // Handshake payload: the random code, epoch milliseconds, the zone ID (e.g.
                    // "Europe/Berlin") and the default locale's language and country codes (e.g.
                    // "en" and "US").
                    val jsonObject = JSONObject().apply {
                        this.put("random_code", random)
                        this.put("timestamp", System.currentTimeMillis())
                        this.put("timezone", timezoneId)
                        this.put("language", language)
                        this.put("country", country)
                    }

                    connector.writeCommand(
                        WALNUT_RANDOM_CODE,
                        jsonObject.toString(),
                        object : CommandCallback {
                            // A failed handshake write is reported with the same fail event as a
                            // failed connection, and the link is left open.
                            override fun onWriteFailure(exception: Exception?) {
                                LogHelper.logInfo(TAG, "writeCmd: WALNUT_RANDOM_CODE Failure")
                                connector.removeListener(listener)
                                if (reactContext.hasActiveCatalystInstance()) {
                                    reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                                        .emit(NOTIFICATION_BLE_CONNECT_DEVICE_FAIL, true)
                                }
                            }

                            override fun onWriteSuccess(
                                responseCode: Int,
                                status: Int,
                                value: ByteArray?
                            ) {
                                LogHelper.logInfo(TAG, "writeCmd: WALNUT_RANDOM_CODE Success")
                            }
                        })
                }


                // 注册 listener
                // 在 connector.addListener(listener) 里面监听
                // 构建 WritableMap 返回给 RN
            }


            override fun onStartConnect() {
            }

            // onConnectFail and onFailed both emit NOTIFICATION_BLE_CONNECT_DEVICE_FAIL with true,
            // so JavaScript receives the same event for either cause.
            override fun onConnectFail(exception: Exception?) {
                LogHelper.logInfo(TAG, "connect: onConnectFail ${exception?.message}")
                if (reactContext.hasActiveCatalystInstance()) {
                    reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                        .emit(NOTIFICATION_BLE_CONNECT_DEVICE_FAIL, true)
                }
            }

            // Emits the same event whether or not the disconnect was requested;
            // isActiveDisConnected and status are only logged.
            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                LogHelper.logInfo(
                    TAG,
                    "connect: onDisConnected $isActiveDisConnected | $status"
                )

                if (reactContext.hasActiveCatalystInstance()) {
                    reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                        .emit(NOTIFICATION_DIS_CONNECTED, true)
                }
            }


            override fun onFailed(failType: Int, desc: String?) {
                LogHelper.logInfo(TAG, "connect: onFailed $failType | $desc")
                if (reactContext.hasActiveCatalystInstance()) {
                    reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                        .emit(NOTIFICATION_BLE_CONNECT_DEVICE_FAIL, true)
                }
            }
        })

        // The scan stops right after the connect attempt starts, so no further devices are
        // reported while connecting.
        bleScanner.stopScan()
    }

    /**
     * Turns scan callbacks into start and stop events for JavaScript and hands only the first
     * non-null device of a scan to tryConnectDevice.
     */
    private val scanListener = object : ScanListener {

        // Set when a device is taken and cleared on scan finish or failure; Volatile so a value
        // written in one callback is seen in the next.
        @Volatile
        var pairing = false

        override fun onScanFinished() {
            if (reactContext.hasActiveCatalystInstance()) {
                reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                    .emit(NOTIFICATION_BLE_SCAN_STOP, 0)
            }
            // Clearing the flag lets the next findDeviceAndConnect scan connect again.
            if (pairing) {
                pairing = false
            }
        }

        override fun onScanFailed(errorCode: Int) {
            if (reactContext.hasActiveCatalystInstance()) {
                // The scanner's error code is forwarded as the stop event's value, whereas a
                // normal finish sends 0.
                reactContext.getJSModule(RCTDeviceEventEmitter::class.java)
                    .emit(NOTIFICATION_BLE_SCAN_STOP, errorCode)
            }
            if (pairing) {
                pairing = false
            }
        }

        override fun onScanResult(bleDevice: BleDevice?) {
            if (bleDevice != null) {
                if (!pairing) {
                    pairing = true
                    val deviceName = bleDevice.bluetoothDevice.name
                    // The same unsigned, zero-padded hex MAC format as in the handshake event,
                    // used here only for the log.
                    val mac = String.format("%012x", BigInteger(1, bleDevice.mac))
                    LogHelper.logInfo(TAG, "onScanResult: $deviceName  mac: $mac")
                    tryConnectDevice(bleDevice)
                }
            }
        }
    }

    /**
     * Also sets stopConnect, so a connection already started by the scan is dropped in
     * onConnectSuccess instead of starting the handshake.
     */
    @ReactMethod
    fun stopScan() {
        stopConnect = true
        bleScanner.stopScan()
    }
}
