package com.lenovo.smartframe.net;

import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponse;

import i.y.c.l_2;
import i.y.d.j_2;

/**
 * Hands a successful response from registerDefaultDevice to its callback unchanged, just as
 * RegisterResultConsumer does.
 */
final class RegisterResultListener<T> implements h.a.v.c<RegisterDeviceResponse> {

    final l_2 callback;

    RegisterResultListener(l_2 callback) {
        this.callback = callback;
    }

    @Override // h.a.v.c
    public final void e(RegisterDeviceResponse t) {
        l_2 function1 = this.callback;
        j_2.b(t, "it");
        function1.invoke(t);
    }
}
