package com.quaneto.googleapi.collage;

import h.a.v.c;

import kotlin.jvm.functions.Function0;

/**
 * Drops the throwable and only signals failure to the caller.
 */
final class TripleLoadFailureCallback<T> implements c<Throwable> {
    final Function0 callback;

    TripleLoadFailureCallback(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void e(Throwable it) {
        this.callback.invoke();
    }
}
