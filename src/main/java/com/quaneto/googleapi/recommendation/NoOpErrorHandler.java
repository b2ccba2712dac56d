/*
 * A one-argument function object that accepts a Throwable and does nothing with it.
 * RecommendManager uses the shared INSTANCE as its starting error callback.
 */
package com.quaneto.googleapi.recommendation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpErrorHandler
extends Lambda implements Function1 {

    public static final NoOpErrorHandler INSTANCE = new NoOpErrorHandler();

    public final void handleError(Throwable it) {

    }

    NoOpErrorHandler() {
        // Arity 1 matches Function1.
        super(1);
    }

    @Override
    public Object invoke(Object error) {
        // The cast lets null through, but a non-Throwable argument throws ClassCastException.
        this.handleError((Throwable) error);
        return Unit.INSTANCE;
    }
}
