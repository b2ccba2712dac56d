/*
 * Settles a React Native promise from a BaseResponse: code "0" resolves with true, and any other
 * code rejects with the response message.
 */
package com.lenovo.smartframe.module

import com.facebook.react.bridge.Promise
import com.lenovo.smartframe.cloud.bean.BaseResponse

internal class AddRoomResultHandler(private val promise: Promise) {
    fun onAddRoomResult(it: BaseResponse) {
        if (it.code == "0") {
            promise.resolve(true)
        } else {
            promise.reject(Error(it.message))
        }
    }
}
