/*
 * Failure handler for registerDefaultDevice: builds a RegisterDeviceResponse from "-1" and the
 * throwable's message, which may be null, and passes it to the success callback.
 */
package com.lenovo.smartframe.net;

import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponse;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class RegisterErrorListener<T> implements Consumer<Throwable> {

    final Function1 callback;

    RegisterErrorListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable t) {
        callback.invoke(new RegisterDeviceResponse("-1", t.getMessage(), null, null));
    }
}
