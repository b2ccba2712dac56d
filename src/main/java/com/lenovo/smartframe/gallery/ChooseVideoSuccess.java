package com.lenovo.smartframe.gallery;

import com.quaneto.googleapi.gallery.bean.ChooseGalleryResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Resolves with getGson().toJson of the response, which uses the same response type as the gallery
 * choice.
 */
final class ChooseVideoSuccess extends Lambda<Unit> implements Function1<ChooseGalleryResponse, Unit> {

    final ChooseVideoStep step;

    ChooseVideoSuccess(ChooseVideoStep step) {
        super(1);
        this.step = step;
    }

    public final void onResponse(ChooseGalleryResponse it) {
        step.promise.resolve(step.module.getGson().toJson(it));
    }

    @Override
    public Unit invoke(ChooseGalleryResponse it) {
        onResponse(it);
        return Unit.INSTANCE;
    }
}
