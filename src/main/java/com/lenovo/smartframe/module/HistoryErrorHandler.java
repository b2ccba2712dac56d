/*
 * Kotlin one-argument function that rejects the historyList promise with the Throwable that
 * IotDeviceManager.listHistory reports on failure.
 */
package com.lenovo.smartframe.module;

import com.facebook.react.bridge.Promise;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HistoryErrorHandler extends Lambda implements Function1 {
    final Promise promise;

    HistoryErrorHandler(final Promise promise) {
        super(1);
        this.promise = promise;
    }

    public final void onError(final Throwable it) {
        this.promise.reject(it);
    }

    @Override
    public Object invoke(Object obj) {
        // This is the Function1 entry point: the argument is cast to Throwable, and Unit, Kotlin's
        // value for a void result, is returned.
        onError((Throwable) obj);
        return Unit.INSTANCE;
    }
}
