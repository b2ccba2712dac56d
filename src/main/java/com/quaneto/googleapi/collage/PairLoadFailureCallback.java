/*
 * RxJava error consumer for the two-image zip: it ignores the Throwable and runs the stored
 * no-argument failure callback.
 */
package com.quaneto.googleapi.collage;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function0;

final class PairLoadFailureCallback<T> implements Consumer<Throwable> {
    final Function0 callback;

    PairLoadFailureCallback(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Throwable error) {
        this.callback.invoke();
    }
}
