/*
 * Success handler for registerDevice: Intrinsics rejects a null response with
 * IllegalStateException, then the server's RegisterDeviceResponse goes unchanged to the callback
 * shared with RegisterErrorConsumer.
 */
package com.lenovo.smartframe.net;

import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponse;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class RegisterResultConsumer<T> implements Consumer<RegisterDeviceResponse> {

    final Function1 callback;

    RegisterResultConsumer(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(RegisterDeviceResponse t) {
        Intrinsics.checkExpressionValueIsNotNull(t, "it");
        callback.invoke(t);
    }
}
