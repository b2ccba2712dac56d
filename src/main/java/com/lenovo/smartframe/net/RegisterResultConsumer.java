package com.lenovo.smartframe.net;

import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponse;

import i.y.c.l_2;
import i.y.d.j_2;

/**
 * Hands a successful response from registerDevice to its callback unchanged, with no checks or
 * transformation here.
 */
final class RegisterResultConsumer<T> implements h.a.v.c<RegisterDeviceResponse> {

    final l_2 callback;

    RegisterResultConsumer(l_2 callback) {
        this.callback = callback;
    }

    @Override // h.a.v.c
    public final void e(RegisterDeviceResponse t) {
        l_2 function1 = this.callback;
        j_2.b(t, "it");
        function1.invoke(t);
    }
}
