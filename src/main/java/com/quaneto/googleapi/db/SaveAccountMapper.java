package com.quaneto.googleapi.db;

import com.quaneto.googleapi.LogUtils;

import h.a.n;
import h.a.o;
import h.a.q;
import h.a.v.f_2;

/**
 * The Long from the insert is only logged. The account captured at construction is what gets
 * emitted.
 */
final class SaveAccountMapper<T, R> implements f_2 {

  final Account account;

  SaveAccountMapper(Account account) {
    this.account = account;
  }

  @Override
  public Object a(Object value) {
    // A value that is not a Long fails this cast.
    return onUpdateSuccess((Long) value);
  }

  public final n<Account> onUpdateSuccess(Long it) {
    LogUtils.INSTANCE.i("AccountManager", "saveAccount update success: " + it);
    return n.b(new q() {
      @Override
      public final void a(o emitter) {
        emitter.c(account);
      }
    });
  }
}
