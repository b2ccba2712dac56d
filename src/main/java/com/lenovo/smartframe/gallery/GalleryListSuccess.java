/*
 * Converts a GalleryResponse into a JSON string for the galleryList promise.
 */
package com.lenovo.smartframe.gallery;

import com.quaneto.googleapi.gallery.bean.GalleryResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Success callback that resolves the caller's promise with getGson().toJson applied to the response.
 */
final class GalleryListSuccess extends Lambda<Unit> implements Function1<GalleryResponse, Unit> {

    /**
     * Provides the promise and, through module, the shared Gson.
     */
    final GalleryListStep step;

    GalleryListSuccess(GalleryListStep step) {
        super(1);
        this.step = step;
    }

    public final void onResponse(GalleryResponse it) {
        // JavaScript receives a JSON string, not a structured object.
        step.promise.resolve(step.module.getGson().toJson(it));
    }

    @Override
    public Unit invoke(GalleryResponse it) {
        // Returns Unit as Function1 requires.
        onResponse(it);
        return Unit.INSTANCE;
    }
}
