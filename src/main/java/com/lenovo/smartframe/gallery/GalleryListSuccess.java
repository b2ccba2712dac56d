package com.lenovo.smartframe.gallery;

import com.quaneto.googleapi.gallery.bean.GalleryResponse;

import i.r;
import i.y.c.l_2;
import i.y.d.k_2;

/**
 * Success callback that resolves the caller's promise with getGson().m applied to the response.
 */
final class GalleryListSuccess extends k_2 implements l_2<GalleryResponse, r> {

    final GalleryListStep step;

    GalleryListSuccess(GalleryListStep step) {
        super(1);
        this.step = step;
    }

    public final void onResponse(GalleryResponse it) {
        step.promise.resolve(step.module.getGson().m(it));
    }

    @Override
    public r invoke(GalleryResponse it) {
        onResponse(it);
        return r.a;
    }
}
