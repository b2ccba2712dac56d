/*
 * RxJava success consumer for the five-image zip: it logs the list size and passes the bitmaps on
 * to the layout callback.
 */
package com.quaneto.googleapi.collage;

import android.graphics.Bitmap;

import com.quaneto.googleapi.LogUtils;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

import java.util.List;

final class FiveLoadSuccessCallback<T> implements Consumer {
    final Function1 callback;

    FiveLoadSuccessCallback(Function1 callback) {
        this.callback = callback;
    }

    public final void onLoaded(List<Bitmap> bitmaps) {
        LogUtils.INSTANCE.i("GeneratePicture", "loadImage5: " + bitmaps.size());
        this.callback.invoke(bitmaps);
    }

    @Override
    public void accept(Object value) {
        // Unchecked cast; the value is the list that fetchFive's zip function builds.
        onLoaded((List<Bitmap>) value);
    }
}
