/*
 * Decides for each request whether to compress it. Eligible bodies are gzipped through
 * StreamingGzipRequestBody, then buffered with BufferedRequestBody, so the request that is sent
 * has a known length and a gzip Content-Encoding header.
 */
package com.lenovo.smartframe.net;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * This interceptor compresses the HTTP request body of requests to the app's own host
 * when the body is at least 1024 bytes long.
 */
public final class GzipRequestInterceptor implements Interceptor {
    /**
     * Shared single instance; the class keeps no state, so one object can serve every client.
     */
    public static final GzipRequestInterceptor INSTANCE = new GzipRequestInterceptor();

    private GzipRequestInterceptor() {}

    private RequestBody buffer(final RequestBody bodyIn) throws IOException {
        final Buffer buffer = new Buffer();
        bodyIn.writeTo(buffer);
        return new BufferedRequestBody(bodyIn, buffer);
    }

    private RequestBody gzip(final RequestBody body) {
        return new StreamingGzipRequestBody(body);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Any of these conditions lets the request pass unchanged. A body of unknown length
        // reports -1, which is below 1024, so such a body is never compressed.
        if (originalRequest.body() == null
                || originalRequest.header("Content-Encoding") != null
                || !Objects.equals(
                        originalRequest.url().host(),
                        "api.example")
                || originalRequest.body().contentLength() < 1024) {
            return chain.proceed(originalRequest);
        }

        // Order matters: buffering after gzip turns the streamed length of -1 into the real
        // compressed size, which is what the request then reports.
        RequestBody bufferGzippedBody =
                buffer(gzip(originalRequest.body()));

        // The added header also makes this interceptor skip the request if it sees it again.
        Request compressedRequest =
                originalRequest
                        .newBuilder()
                        .header("Content-Encoding", "gzip")
                        .method(originalRequest.method(), bufferGzippedBody)
                        .build();
        return chain.proceed(compressedRequest);
    }
}
