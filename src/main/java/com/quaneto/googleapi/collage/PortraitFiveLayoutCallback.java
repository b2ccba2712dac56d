/*
 * Receives the five decoded bitmaps, draws them onto the captured canvas with layoutPortraitFive,
 * then reports true.
 */
package com.quaneto.googleapi.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class PortraitFiveLayoutCallback extends Lambda implements Function1 {
    final Canvas canvas;
    final Function1 callback;

    PortraitFiveLayoutCallback(Canvas canvas, Function1 callback) {
        super(1);

        this.canvas = canvas;
        this.callback = callback;
    }

    /**
     * Drawing finishes before true is sent, so the result callback hands on a complete bitmap; the
     * layout recycles every bitmap in the list.
     */
    public final void onLayoutReady(List<Bitmap> bitmaps) {
        CollageGenerator.layouts.layoutPortraitFive(this.canvas, bitmaps);
        this.callback.invoke(Boolean.TRUE);
    }

    @Override
    public Object invoke(Object e) {
        onLayoutReady((List) e);
        return Unit.INSTANCE;
    }
}
