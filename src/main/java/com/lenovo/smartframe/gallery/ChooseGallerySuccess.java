package com.lenovo.smartframe.gallery;

import com.quaneto.googleapi.gallery.bean.ChooseGalleryResponse;

import i.r;
import i.y.c.l_2;
import i.y.d.k_2;

/**
 * Success callback that resolves the caller's promise with getGson().m applied to the response.
 */
final class ChooseGallerySuccess extends k_2 implements l_2<ChooseGalleryResponse, r> {

    final ChooseGalleryStep step;

    ChooseGallerySuccess(ChooseGalleryStep step) {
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
