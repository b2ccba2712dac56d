/*
 * Rejects the galleryList promise when the token fetch fails, so the gallery page request is never
 * sent.
 */
package com.lenovo.smartframe.gallery;

import com.facebook.react.bridge.Promise;

import io.reactivex.functions.Consumer;

final class GalleryListError<T> implements Consumer<Throwable> {

    final Promise promise;

    GalleryListError(Promise promise) {
        this.promise = promise;
    }

    @Override
    public final void accept(Throwable th) {
        this.promise.reject(th);
    }
}
