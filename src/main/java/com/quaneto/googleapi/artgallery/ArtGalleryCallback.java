/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer, serving for both results and
 * errors; the function's return value is discarded.
 */
package com.quaneto.googleapi.artgallery;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class ArtGalleryCallback implements Consumer {
    private final Function1 callback;

    ArtGalleryCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override public final void accept(Object t) {
        callback.invoke(t);
    }
}
