/*
 * Observable source for getLenovoToken that fetches the token synchronously from AccountClient on
 * the subscribing thread, which LenovoIdManagerRN sets to the io scheduler.
 */
package com.lenovo.smartframe.module;

import android.app.Activity;

import account.sdk.login.client.AccountClient;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class TokenSource<T> implements ObservableOnSubscribe<String> {
    final Activity activity;

    TokenSource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void subscribe(ObservableEmitter<String> emitter) {
        // Under Observable.create, an exception thrown here, or a null token in RxJava 2, becomes
        // onError and reaches TokenErrorConsumer.
        emitter.onNext(AccountClient.getToken(this.activity, LenovoIdManagerRN.APP_ID, true));
        emitter.onComplete();
    }
}
