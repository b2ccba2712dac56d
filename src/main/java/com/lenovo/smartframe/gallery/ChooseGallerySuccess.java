/*
 * Turns a successful chooseGallery response into a JSON string for JavaScript.
 */
package com.lenovo.smartframe.gallery;

import com.quaneto.googleapi.gallery.bean.ChooseGalleryResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Success callback that resolves the caller's promise with getGson().toJson applied to the response.
 */
final class ChooseGallerySuccess extends Lambda<Unit> implements Function1<ChooseGalleryResponse, Unit> {

    /**
     * Gives access to both the promise and the module whose Gson serializes the response.
     */
    final ChooseGalleryStep step;

    ChooseGallerySuccess(ChooseGalleryStep step) {
        super(1);
        this.step = step;
    }

    public final void onResponse(ChooseGalleryResponse it) {
        // Resolves with a string, so JavaScript receives text rather than an object.
        step.promise.resolve(step.module.getGson().toJson(it));
    }

    @Override
    public Unit invoke(ChooseGalleryResponse it) {
        // Returns Unit as the Kotlin Function1 contract requires.
        onResponse(it);
        return Unit.INSTANCE;
    }
}
