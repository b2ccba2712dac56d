/*
 * Forwards a BatchGetResult unchanged to a Kotlin function, giving PhotosClient.batchGetMediaItems
 * a typed success handler; the function's return value is dropped.
 */
package com.quaneto.googleapi.photos;

import com.quaneto.googleapi.photo.bean.BatchGetResult;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class BatchGetCallback<T> implements Consumer<BatchGetResult> {

    final Function1 callback;

    BatchGetCallback(Function1 callback) {
        this.callback = callback;
    }

    @Override public final void accept(BatchGetResult result) {
        callback.invoke(result);
    }
}
