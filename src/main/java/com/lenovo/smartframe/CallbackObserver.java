/*
 * Adapts a Kotlin one-argument function to a LiveData Observer and passes each changed value
 * straight to it.
 */
package com.lenovo.smartframe;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

final class CallbackObserver implements Observer {
    private final Function1 callback;

    CallbackObserver(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object arg) {
        this.callback.invoke(arg);
    }
}
