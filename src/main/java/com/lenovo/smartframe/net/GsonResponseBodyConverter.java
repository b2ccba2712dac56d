/*
 * Decodes a response body into the target type with a Gson type adapter, reading the whole body as
 * text first.
 */
package com.lenovo.smartframe.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The text is kept so that a parse failure can throw an IllegalStateException carrying the
        // raw body as its message, for example an HTML error page. The body is closed either way.
        String body = value.string();
        try {
            return adapter.fromJson(body);
        } catch (Exception e) {
            logError(e.getMessage());
            throw new IllegalStateException(body);
        } finally {
            value.close();
        }
    }

    public void logError(String msg){

    }
}
