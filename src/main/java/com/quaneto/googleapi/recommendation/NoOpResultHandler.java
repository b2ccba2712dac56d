/*
 * A two-argument function object that takes a media item list and a Throwable and ignores both.
 * RecommendManager uses the shared INSTANCE as its starting result callback.
 */
package com.quaneto.googleapi.recommendation;

import com.quaneto.googleapi.photo.bean.MediaItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class NoOpResultHandler
extends Lambda implements Function2 {

    public static final NoOpResultHandler INSTANCE = new NoOpResultHandler();

    public final void handleResult(List<MediaItem> items, Throwable error) {

    }

    NoOpResultHandler() {
        // Arity 2 matches Function2.
        super(2);
    }

    @Override
    public Object invoke(Object items, Object error) {
        // The casts let null through, but an argument of the wrong type throws ClassCastException.
        this.handleResult((List) items, (Throwable) error);
        return Unit.INSTANCE;
    }
}
