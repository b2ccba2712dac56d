/*
 * Turns the result of an account insert into a Single that yields the saved account, logging the
 * row id along the way.
 */
package com.quaneto.googleapi.db;

import com.quaneto.googleapi.LogUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

final class SaveAccountMapper<T, R> implements Function {

  final Account account;

  SaveAccountMapper(Account account) {
    this.account = account;
  }

  @Override
  public Object apply(Object value) {
    // The raw Function interface passes Object, so the value is cast to Long before use.
    return onUpdateSuccess((Long) value);
  }

  public final Single<Account> onUpdateSuccess(Long rowId) {
    LogUtils.INSTANCE.i("AccountManager", "saveAccount update success: " + rowId);
    // Emission waits for subscription, and every subscriber receives the account reference held
    // since construction.
    return Single.create(new SingleOnSubscribe() {
      @Override
      public final void subscribe(SingleEmitter emitter) {
        emitter.onSuccess(account);
      }
    });
  }
}
