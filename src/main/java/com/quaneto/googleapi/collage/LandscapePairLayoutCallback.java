/*
 * Receives the two decoded bitmaps, draws them onto the captured canvas with layoutLandscapePair,
 * then reports true.
 */
package com.quaneto.googleapi.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class LandscapePairLayoutCallback extends Lambda implements Function1 {
    final Canvas canvas;
    final Function1 callback;

    LandscapePairLayoutCallback(Canvas canvas, Function1 callback) {
        super(1);

        this.canvas = canvas;
        this.callback = callback;
    }

    /**
     * Drawing finishes before true is sent, so the result callback hands on a complete bitmap; the
     * layout recycles both input bitmaps.
     */
    public final void onLayoutReady(List<Bitmap> bitmaps) {
        CollageGenerator.layouts.layoutLandscapePair(this.canvas, bitmaps);
        this.callback.invoke(Boolean.TRUE);
    }

    @Override
    public Object invoke(Object e) {
        onLayoutReady((List) e);
        return Unit.INSTANCE;
    }
}
