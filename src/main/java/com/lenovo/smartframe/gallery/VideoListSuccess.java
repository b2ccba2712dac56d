package com.lenovo.smartframe.gallery;

import com.quaneto.googleapi.gallery.bean.GetVideoResponse;

import i.r;
import i.y.c.l_2;
import i.y.d.k_2;

/**
 * Success callback that resolves the caller's promise with getGson().m applied to the response.
 */
final class VideoListSuccess extends k_2 implements l_2<GetVideoResponse, r> {

    final VideoListStep step;

    VideoListSuccess(VideoListStep step) {
        super(1);
        this.step = step;
    }

    public final void onResponse(GetVideoResponse it) {
        step.promise.resolve(step.module.getGson().m(it));
    }

    @Override
    public r invoke(GetVideoResponse it) {
        onResponse(it);
        return r.a;
    }
}
