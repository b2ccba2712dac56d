/*
 * Last step of the portrait five-image path: it logs the outcome and maps true to the canvas
 * bitmap and false to null for the file-writing callback.
 */
package com.quaneto.googleapi.collage;

import android.graphics.Bitmap;

import com.quaneto.googleapi.LogUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PortraitFiveResultCallback extends Lambda implements Function1 {
    final Function1 callback;
    final Bitmap bitmap;

    PortraitFiveResultCallback(Function1 callback, Bitmap bitmap) {
        super(1);
        this.callback = callback;
        this.bitmap = bitmap;
    }

    public final void onResult(boolean flag) {
        LogUtils.INSTANCE.i("GeneratePicture", "portraitFiveImage: " + flag);
        Bitmap result;
        if (flag) {
            result = bitmap;
        } else {
            result = null;
        }

        callback.invoke(result);
    }

    @Override
    public Object invoke(Object o) {
        // Unboxes the Boolean; the layout and failure callbacks send only TRUE or FALSE, never
        // null.
        onResult((Boolean) o);
        return Unit.INSTANCE;
    }

}
