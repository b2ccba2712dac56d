package com.lenovo.smartframe.module

import com.facebook.react.bridge.Promise
import com.lenovo.smartframe.HttpClientHolder
import com.lenovo.smartframe.LogHelper
import com.lenovo.smartframe.cloud.bean.BaseResponse
import com.lenovo.smartframe.cloud.bean.DeleteDeviceResponse
import com.lenovo.smartframe.net.ServerSetting
import com.quaneto.googleapi.GoogleClient
import io.reactivex.functions.Consumer
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The callbacks IoTManagerRN hands to IotDeviceManager and MqttHelper. Like AddRoomResultHandler,
 * a response with code "0" resolves true and any other code rejects with the server message; an
 * error callback rejects with the Throwable itself.
 */
internal open class PromiseErrorCallback(private val promise: Promise) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        promise.reject(error)
    }
}

internal open class BaseResponseCallback(private val promise: Promise) : (BaseResponse) -> Unit {
    override fun invoke(response: BaseResponse) {
        if (response.code == "0") {
            promise.resolve(true)
        } else {
            promise.reject(Error(response.message))
        }
    }
}

internal class CertificateErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

internal class AddRoomErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

internal class DeleteRoomCallback(promise: Promise) : BaseResponseCallback(promise)

internal class DeleteRoomErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

internal class UpdateRoomCallback(promise: Promise) : BaseResponseCallback(promise)

internal class UpdateRoomErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

internal class DeviceDeleteErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

internal class DeviceResetErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

internal class DeviceUpdateCallback(private val promise: Promise) : (DeleteDeviceResponse) -> Unit {
    override fun invoke(response: DeleteDeviceResponse) {
        if (response.code == "0") {
            promise.resolve(true)
        } else {
            promise.reject(Error(response.message))
        }
    }
}

internal class DeviceUpdateErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

internal class ChannelsErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

internal class SaveChannelsErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

internal class ChannelUpdateCallback(promise: Promise) : BaseResponseCallback(promise)

internal class ChannelUpdateErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

internal class DeviceListErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

internal class RoomDeviceListErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

internal class SettingsUpdateCallback(promise: Promise) : BaseResponseCallback(promise)

internal class SettingsUpdateErrorCallback(promise: Promise) : PromiseErrorCallback(promise)

/**
 * Gets the signed upload URL for fileType with the token just looked up, and resolves the
 * response as JSON (the module's Gson), like the other cloud calls of the module.
 */
internal class SignatureUrlCallback(
    private val module: IoTManagerRN,
    private val fileType: String,
    private val promise: Promise
) : Consumer<String> {
    override fun accept(token: String) {
        GoogleClient().artGallery.getSignerUrl(token, fileType, {
            promise.resolve(module.gson.toJson(it))
        }, {
            promise.reject(it)
        })
    }
}

internal class SignatureUrlErrorCallback(private val promise: Promise) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        promise.reject(error)
    }
}

/**
 * Resolves whether MqttHelper delivered the message.
 */
internal class PublishCallback(private val promise: Promise) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        promise.resolve(result)
    }
}

/**
 * The get/accepted subscription result goes on to onSubscribed, which retries on false.
 */
internal class GetShadowCallback(
    private val deviceUid: String,
    private val onSubscribed: (result: Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        LogHelper.logInfo(IoTManagerRN.TAG, "subscribe get/accepted: $deviceUid | $result")
        onSubscribed(result)
    }
}

/**
 * A rejected shadow update is only logged.
 */
internal class UpdateShadowRejectedCallback(private val deviceUid: String) : (String?) -> Unit {
    override fun invoke(message: String?) {
        LogHelper.logError(IoTManagerRN.TAG, "update/rejected: $deviceUid | $message")
    }
}

/**
 * Reads the app's store page and resolves the version it shows ("Current Version"); a failed
 * request or a page without a version rejects.
 */
internal class GoogleStoreVersionTask(private val promise: Promise) : Runnable {
    override fun run() {
        try {
            val url = ServerSetting.baseUrl("https://play.google.com/") +
                    "store/apps/details?id=com.lenovo.smartframe&hl=en"
            val request = Request.Builder().url(url).build()
            val client = HttpClientHolder.getClientLazy().value as OkHttpClient
            val page = client.newCall(request).execute().use {
                it.body?.string() ?: ""
            }
            val version = Regex("Current Version.*?>\\s*([0-9][0-9.]*)\\s*<", RegexOption.DOT_MATCHES_ALL)
                .find(page)?.groupValues?.get(1)
            if (version != null) {
                promise.resolve(version)
            } else {
                promise.reject(Error("No version on the store page"))
            }
        } catch (e: Exception) {
            promise.reject(e)
        }
    }
}
