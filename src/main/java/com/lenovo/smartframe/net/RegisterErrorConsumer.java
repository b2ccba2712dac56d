/*
 * Turns any failure in registerDevice's chain into a RegisterDeviceResponse holding "-1" and the
 * throwable's message, so the caller gets one callback type for both outcomes.
 */
package com.lenovo.smartframe.net;

import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponse;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class RegisterErrorConsumer<T> implements Consumer<Throwable> {

    final Function1 callback;

    RegisterErrorConsumer(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable t) {
        callback.invoke(new RegisterDeviceResponse("-1", t.getMessage(), null, null));
    }
}
