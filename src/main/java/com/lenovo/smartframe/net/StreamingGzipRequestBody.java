/*
 * Wraps a request body so that its bytes are gzip-compressed while being written, keeping the
 * wrapped body's media type.
 */
package com.lenovo.smartframe.net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class StreamingGzipRequestBody extends RequestBody {
    final RequestBody body;

    StreamingGzipRequestBody(RequestBody body) {
        this.body = body;
    }

    @Override
    public long contentLength() {
        return -1;
    } // We don't know the compressed length in advance!

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));

        body.writeTo(gzipSink);
        // Closing finishes the gzip stream and writes its trailer; without it the output would be
        // incomplete.
        gzipSink.close();
    }
}
