/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer, passing each accepted value
 * straight to that function.
 */
package com.quaneto.googleapi;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

final class ConsumerAction implements Consumer {
    private final Function1 consumer;

    ConsumerAction(Function1 consumer) {
        this.consumer = consumer;
    }

    @Override
    public final void accept(Object value) {
        this.consumer.invoke(value);
    }
}
