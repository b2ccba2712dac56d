/*
 * Wraps a Kotlin function as an untyped RxJava Consumer; PhotosClient uses it for plain results
 * and for every error handler.
 */
package com.quaneto.googleapi.photos;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class PhotosCallback implements Consumer {
    private final Function1 callback;

    PhotosCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override public final void accept(Object value) {
        callback.invoke(value);
    }
}
