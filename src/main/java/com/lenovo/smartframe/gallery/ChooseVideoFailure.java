/*
 * Rejects the chooseVideo promise when the gallery client reports that the chooseVideo request
 * failed, reaching the promise through the step.
 */
package com.lenovo.smartframe.gallery;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ChooseVideoFailure extends Lambda<Unit> implements Function1<Throwable, Unit> {

    final ChooseVideoStep step;

    ChooseVideoFailure(ChooseVideoStep step) {
        super(1);
        this.step = step;
    }

    public final void onError(Throwable it) {
        step.promise.reject(it);
    }

    /**
     * Forwards to onError and returns Unit, as Function1 requires.
     */
    @Override
    public Unit invoke(Throwable it) {
        onError(it);
        return Unit.INSTANCE;
    }
}
