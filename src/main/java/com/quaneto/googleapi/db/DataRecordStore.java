/*
 * Gives one process-wide DataRecordStore, created lazily on first request and tied to the shared
 * account database.
 */
package com.quaneto.googleapi.db;

import android.app.Application;

public final class DataRecordStore {
  public static final Companion Companion = new Companion();

  /**
   * For Kotlin callers, to whom the nested class Companion hides the field of that name.
   */
  public static DataRecordStore getInstance(final Application application) {
    return Companion.getInstance(application);
  }
  private static volatile DataRecordStore instance;

  public static final class Companion {
    private Companion() {

    }

    /**
     * The volatile field is read once without the lock for the common case and again under the
     * lock, so two threads arriving together build only one store. The application argument
     * matters only on the call that creates the instance.
     */
    public final DataRecordStore getInstance(final Application application) {
      DataRecordStore inst = DataRecordStore.instance;

      if (null == inst) {
        synchronized (this) {
          inst = DataRecordStore.instance;

          if (null == inst) {
            inst = new DataRecordStore(application);
            DataRecordStore.instance = inst;
          }
        }
      }
      return inst;
    }
  }

  private final AccountDatabase database;

  private DataRecordStore(final Application application) {
    this.database = AccountDatabase.Companion.getDatabase(application);
    database.dataRecordDao();
  }
}
