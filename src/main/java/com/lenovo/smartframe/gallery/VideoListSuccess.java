/*
 * Converts a GetVideoResponse into a JSON string that resolves the getVideoList promise.
 */
package com.lenovo.smartframe.gallery;

import com.quaneto.googleapi.gallery.bean.GetVideoResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Success callback that resolves the caller's promise with getGson().toJson applied to the response.
 */
final class VideoListSuccess extends Lambda<Unit> implements Function1<GetVideoResponse, Unit> {

    /**
     * Holds the step, through which both the promise and the module's Gson are reached.
     */
    final VideoListStep step;

    VideoListSuccess(VideoListStep step) {
        super(1);
        this.step = step;
    }

    public final void onResponse(GetVideoResponse it) {
        step.promise.resolve(step.module.getGson().toJson(it));
    }

    @Override
    public Unit invoke(GetVideoResponse it) {
        // Returns Unit after resolving, as Function1 requires.
        onResponse(it);
        return Unit.INSTANCE;
    }
}
