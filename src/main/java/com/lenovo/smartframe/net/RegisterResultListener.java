/*
 * Success handler for registerDefaultDevice: after a null check that throws IllegalStateException,
 * the server's RegisterDeviceResponse goes unchanged to the callback shared with
 * RegisterErrorListener.
 */
package com.lenovo.smartframe.net;

import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponse;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class RegisterResultListener<T> implements Consumer<RegisterDeviceResponse> {

    final Function1 callback;

    RegisterResultListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(RegisterDeviceResponse t) {
        Intrinsics.checkExpressionValueIsNotNull(t, "it");
        callback.invoke(t);
    }
}
