package com.lenovo.smartframe.gallery;

import com.facebook.react.bridge.Promise;

import h.a.v.c;

/**
 * Takes Throwables from the chain in ArtGalleryRN. It holds only the promise, not a step.
 */
final class ChooseGalleryError<T> implements c<Throwable> {

    final Promise promise;

    ChooseGalleryError(Promise promise) {
        this.promise = promise;
    }

    @Override
    public final void e(Throwable th) {
        this.promise.reject(th);
    }
}
