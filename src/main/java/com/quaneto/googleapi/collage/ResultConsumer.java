package com.quaneto.googleapi.collage;

import i.y.c.l_2;
import i.y.d.j_2;

/**
 * One class serves both callbacks: every received value is passed unchanged to the wrapped
 * callback.
 */
final class ResultConsumer implements h.a.v.c {
    private final l_2 callback;

    ResultConsumer(l_2 callback) {
        this.callback = callback;
    }

    @Override // h.a.v.c
    public final void e(Object value) {
        j_2.b(this.callback.invoke(value), "invoke(...)");
    }
}
