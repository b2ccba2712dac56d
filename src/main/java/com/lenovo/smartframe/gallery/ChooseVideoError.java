package com.lenovo.smartframe.gallery;

import com.facebook.react.bridge.Promise;

import h.a.v.c;

/**
 * Takes Throwables from the chooseVideo chain. It holds only the promise, not a step.
 */
final class ChooseVideoError<T> implements c<Throwable> {

    final Promise promise;

    ChooseVideoError(Promise promise) {
        this.promise = promise;
    }

    @Override
    public final void e(Throwable th) {
        this.promise.reject(th);
    }
}
