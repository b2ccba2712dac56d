package com.quaneto.googleapi.db;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Single shared entry point over the account table; every instance method hands its work to
 * accountDao.
 */
public final class AccountRepository {

  public static final Companion Companion = new Companion();

  /**
   * For Kotlin callers, to whom the nested class Companion hides the field of that name.
   */
  public static AccountRepository getInstance(final Application application) {
    return Companion.getInstance(application);
  }
  private static volatile AccountRepository instance;

  public static final class Companion {
    private Companion() {

    }

    /**
     * Double-checked locking: instance is volatile and re-read under the lock, so racing callers
     * build only one repository. Only the first call's application is used.
     */
    public final AccountRepository getInstance(final Application application) {
      AccountRepository inst = AccountRepository.instance;

      if (null == inst) {
        synchronized (this) {
          inst = AccountRepository.instance;

          if (null == inst) {
            inst = new AccountRepository(application);
            AccountRepository.instance = inst;
          }
        }
      }
      return inst;
    }
  }

  private final AccountDatabase database;
  private final AccountDao accountDao;

  private AccountRepository(final Application application) {
    this.database = AccountDatabase.Companion.getDatabase(application);
    accountDao = database.accountDao();
  }

  public final Completable clear() {
    return accountDao.deleteAll();
  }

  public final Completable deleteAccount(String id, String type, String deviceId) {
    // A device id made of exactly two "_"-separated parts keeps only its first part
    if(deviceId.contains("_")){
      // The -1 limit keeps trailing empty parts, so "abc_" yields ["abc", ""] and becomes "abc".
      // "a_b_c" has three parts and stays unchanged. A null deviceId throws here.
      List<String> arr = Arrays.asList(deviceId.split("_", -1));
      if(arr.size() == 2){
        deviceId = arr.get(0);
      }
    }
    return accountDao.deleteMatching(id, type, deviceId);
  }


  public final Single<Account> getAccount(String googleId, String deviceId, String type) {
    // A device id made of exactly two "_"-separated parts keeps only its first part
    if(deviceId.contains("_")){
      // Same trimming as deleteAccount, so lookups match ids stored in trimmed form.
      List<String> arr = Arrays.asList(deviceId.split("_", -1));
      if(arr.size() == 2){
        deviceId = arr.get(0);
      }
    }
    return this.accountDao.findLatest(googleId, deviceId, type);
  }

  /**
   * Trims the device id on the passed account itself. The caller's object changes, and that same
   * object is what the result emits.
   */
  public final Single<Account> saveAccount(Account account) {
    final String deviceId = account.getDeviceId();
    // A device id made of exactly two "_"-separated parts keeps only its first part
    if(deviceId.contains("_")){
      List<String> arr = Arrays.asList(deviceId.split("_", -1));
      if(arr.size() == 2){
        account.setDeviceId(arr.get(0));
      }
    }

    return accountDao.insert(account).flatMap(new SaveAccountMapper<>(account));
  }
}
