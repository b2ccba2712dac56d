/*
 * Replays bytes already written into a buffer as a request body, with the buffer's size as its
 * known length and the wrapped body's media type.
 */
package com.lenovo.smartframe.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

public final class BufferedRequestBody extends RequestBody {
    final RequestBody body;
    final Buffer buffer;

    BufferedRequestBody(RequestBody body, Buffer buffer) {
        this.body = body;
        this.buffer = buffer;
    }

    @Override public long contentLength() {
        return buffer.size();
    }

    @Override public MediaType contentType() {
        return body.contentType();
    }

    @Override public void writeTo(BufferedSink sink) throws IOException {
        // A snapshot leaves the buffer unread, so repeated writes send the same bytes.
        sink.write(buffer.snapshot());
    }
}
