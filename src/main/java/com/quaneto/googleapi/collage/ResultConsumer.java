/*
 * Adapts a Kotlin one-argument callback to an RxJava Consumer so Retrofit results and errors reach
 * it; accept invokes the callback and throws if it returns null.
 */
package com.quaneto.googleapi.collage;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class ResultConsumer implements Consumer {
    private final Function1 callback;

    ResultConsumer(Function1 callback) {
        this.callback = callback;
    }

    @Override // Consumer
    public final void accept(Object value) {
        Intrinsics.checkExpressionValueIsNotNull(this.callback.invoke(value), "invoke(...)");
    }
}
