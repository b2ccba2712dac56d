/*
 * Error handler for the getLenovoToken Observable: it logs the failure and rejects the promise
 * with a new Error carrying only the throwable's message.
 */
package com.lenovo.smartframe.module;

import com.facebook.react.bridge.Promise;
import com.lenovo.smartframe.LogHelper;

import io.reactivex.functions.Consumer;

final class TokenErrorConsumer<T> implements Consumer<Throwable> {
    final Promise promise;

    TokenErrorConsumer(Promise promise) {
        this.promise = promise;
    }

    @Override
    public final void accept(Throwable error) {
        LogHelper.logError(LenovoIdManagerRN.TAG, "for getLenovoToken");
        // Only the message is kept, so the original exception type and stack trace don't reach
        // JavaScript.
        this.promise.reject(new Error(error.getMessage()));
    }
}
