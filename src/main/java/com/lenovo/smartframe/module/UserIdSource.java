/*
 * Observable source for getLenovoUserId that makes two blocking AccountClient calls in order: it
 * fetches the account token, then uses it to fetch the AccountInfo, emitting that single value
 * before completing.
 */
package com.lenovo.smartframe.module;

import android.app.Activity;

import account.sdk.login.client.AccountClient;
import account.sdk.login.client.AccountInfo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class UserIdSource<T> implements ObservableOnSubscribe<AccountInfo> {
    final Activity activity;

    UserIdSource(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void subscribe(ObservableEmitter<AccountInfo> emitter) {
        // A throw from either call becomes onError through Observable.create and reaches
        // UserIdErrorConsumer.
        String token = AccountClient.getAccountToken(this.activity, LenovoIdManagerRN.APP_ID);
        emitter.onNext(AccountClient.getAccountInfo(this.activity, token, LenovoIdManagerRN.APP_ID));
        emitter.onComplete();
    }
}
