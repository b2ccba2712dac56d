package com.lenovo.smartframe.net;

import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponse;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hands a successful response from registerDevice to its callback unchanged, with no checks or
 * transformation here.
 */
final class RegisterResultConsumer<T> implements Consumer<RegisterDeviceResponse> {

    final Function1 callback;

    RegisterResultConsumer(Function1 callback) {
        this.callback = callback;
    }

    @Override // h.a.v.c
    public final void accept(RegisterDeviceResponse t) {
        Function1 function1 = this.callback;
        Intrinsics.checkExpressionValueIsNotNull(t, "it");
        function1.invoke(t);
    }
}
