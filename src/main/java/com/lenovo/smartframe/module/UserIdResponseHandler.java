/*
 * Resolves the checkLenovoID promise with a boolean taken from the clearHistory response code. It
 * is passed to IotDeviceManager together with ErrorHandler, which covers the failure path.
 */
package com.lenovo.smartframe.module;

import com.facebook.react.bridge.Promise;
import com.lenovo.smartframe.cloud.bean.BaseResponse;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class UserIdResponseHandler extends Lambda implements Function1 {
    final Promise promise;

    UserIdResponseHandler(Promise promise) {
        super(1);
        this.promise = promise;
    }

    public final void onResponse(final BaseResponse response) {
        // Only the exact string "0" yields true; any other code, including a null code, resolves
        // false instead of rejecting.
        this.promise.resolve(Boolean.valueOf(Objects.equals(response.getCode(), "0")));
    }

    @Override
    public Object invoke(Object obj) {
        onResponse((BaseResponse) obj);
        return Unit.INSTANCE;
    }
}
