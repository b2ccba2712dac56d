package com.lenovo.smartframe.gallery;

import i.r;
import i.y.c.l_2;
import i.y.d.k_2;

/**
 * Rejects the step's promise with the API failure unchanged, with no retry or wrapping.
 */
final class VideoListFailure extends k_2 implements l_2<Throwable, r> {

    final VideoListStep step;

    VideoListFailure(VideoListStep step) {
        super(1);
        this.step = step;
    }

    public final void onError(Throwable it) {
        step.promise.reject(it);
    }

    @Override
    public r invoke(Throwable it) {
        onError(it);
        return r.a;
    }
}
