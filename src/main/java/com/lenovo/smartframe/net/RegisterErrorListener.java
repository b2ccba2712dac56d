package com.lenovo.smartframe.net;

import com.lenovo.smartframe.cloud.bean.RegisterDeviceResponse;

import i.y.c.l_2;

/**
 * Turns any registerDefaultDevice failure into a response with "-1" first and the exception
 * message, which may be null.
 */
final class RegisterErrorListener<T> implements h.a.v.c<Throwable> {

    final l_2 callback;

    RegisterErrorListener(l_2 callback) {
        this.callback = callback;
    }

    @Override // h.a.v.c
    public final void e(Throwable t) {
        l_2 function1 = this.callback;
        function1.invoke(new RegisterDeviceResponse("-1", t.getMessage(), null, null, 12, null));
    }
}
