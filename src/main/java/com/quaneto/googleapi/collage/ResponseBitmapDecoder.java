/*
 * Decodes an OkHttp response body stream straight into a Bitmap with BitmapFactory;
 * CollageGenerator uses one shared, stateless instance.
 */
package com.quaneto.googleapi.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

final class ResponseBitmapDecoder extends Lambda<Bitmap> implements Function1<Response, Bitmap> {
    public static final ResponseBitmapDecoder instance = new ResponseBitmapDecoder();

    ResponseBitmapDecoder() {
        super(1);
    }

    @Override
    public final Bitmap invoke(Response response) {
        ResponseBody body = response.body();
        // A missing body throws NullPointerException inside the zip function, which sends the
        // collage down the failure path.
        if (body == null) {
            throw new NullPointerException();
        } else {
            InputStream responseStream = body.byteStream();
            return BitmapFactory.decodeStream(responseStream);
        }
    }
}
