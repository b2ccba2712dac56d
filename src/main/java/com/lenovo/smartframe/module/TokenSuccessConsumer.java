/*
 * Resolves the getLenovoToken promise with the token string, on the main thread because of
 * observeOn in LenovoIdManagerRN.
 */
package com.lenovo.smartframe.module;

import com.facebook.react.bridge.Promise;

import io.reactivex.functions.Consumer;

final class TokenSuccessConsumer<T> implements Consumer<String> {
    final Promise promise;

    TokenSuccessConsumer(final Promise promise) {
        this.promise = promise;
    }

    @Override
    public final void accept(String token) {
        this.promise.resolve(token);
    }
}
