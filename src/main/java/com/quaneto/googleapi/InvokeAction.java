/*
 * Adapts a Kotlin no-argument function to an RxJava Action; each run call invokes the function
 * once.
 */
package com.quaneto.googleapi;

import io.reactivex.functions.Action;

import kotlin.jvm.functions.Function0;

final class InvokeAction implements Action {
    private final Function0 action;

    InvokeAction(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        action.invoke();
    }
}
