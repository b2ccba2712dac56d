package com.lenovo.smartframe.gallery;

import com.quaneto.googleapi.gallery.bean.ChooseGalleryResponse;

import i.r;
import i.y.c.l_2;
import i.y.d.k_2;

/**
 * Resolves with getGson().m of the response, which uses the same response type as the gallery
 * choice.
 */
final class ChooseVideoSuccess extends k_2 implements l_2<ChooseGalleryResponse, r> {

    final ChooseVideoStep step;

    ChooseVideoSuccess(ChooseVideoStep step) {
        super(1);
        this.step = step;
    }

    public final void onResponse(ChooseGalleryResponse it) {
        step.promise.resolve(step.module.getGson().m(it));
    }

    @Override
    public r invoke(ChooseGalleryResponse it) {
        onResponse(it);
        return r.a;
    }
}
