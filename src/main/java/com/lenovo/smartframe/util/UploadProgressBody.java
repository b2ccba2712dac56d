/*
 * Request body that wraps a multipart body and reports upload progress. It passes length and type
 * through unchanged. writeTo routes the body's bytes through a counting sink, which calls the
 * listener after each chunk with the total length and the bytes written so far.
 */
package com.lenovo.smartframe.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadProgressBody extends RequestBody {
    private RequestBody body;
    private ProgressListener listener;
    /**
     * Reset by each writeTo, so a repeated write reports from 0 again.
     */
    private long bytesWritten;

    public UploadProgressBody(MultipartBody body, ProgressListener listener) {

        this.body = body;
        this.listener = listener;
    }

    /**
     * Called on the thread that writes the request. For example, a 1000-byte body written in
     * chunks of 400, 400 and 200 reports (1000,400), (1000,800), (1000,1000). contentLength is -1
     * when the length is unknown.
     */
    public interface ProgressListener {
        void onProgress(long contentLength, long writeLength);
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Log.e("TAG", "监听");
        // Read once before writing, so every callback reports the same total.
        long length = contentLength();
        bytesWritten = 0;
        BufferedSink console = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onProgress(length, bytesWritten);
                }
                Log.e("TAG", length + " : " + bytesWritten);
                super.write(source, byteCount);
            }
        });
        body.writeTo(console);
        // The buffered wrapper holds the tail of the data until flushed. Without this, the last
        // bytes would not reach the real sink and the final progress call would not fire.
        console.flush();
    }

}
