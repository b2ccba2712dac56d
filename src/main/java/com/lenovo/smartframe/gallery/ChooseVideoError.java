/*
 * Rejects the chooseVideo promise when fetching the account token fails, before any video request
 * is sent.
 */
package com.lenovo.smartframe.gallery;

import com.facebook.react.bridge.Promise;

import io.reactivex.functions.Consumer;

final class ChooseVideoError<T> implements Consumer<Throwable> {

    final Promise promise;

    ChooseVideoError(Promise promise) {
        this.promise = promise;
    }

    @Override
    public final void accept(Throwable th) {
        this.promise.reject(th);
    }
}
