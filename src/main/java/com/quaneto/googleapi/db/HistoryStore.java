/*
 * Gives one process-wide HistoryStore, created lazily on first request and tied to the shared
 * account database.
 */
package com.quaneto.googleapi.db;

import android.app.Application;

public final class HistoryStore {
  public static final Companion Companion = new Companion();

  /**
   * For Kotlin callers, to whom the nested class Companion hides the field of that name.
   */
  public static HistoryStore getInstance(final Application application) {
    return Companion.getInstance(application);
  }
  private static volatile HistoryStore instance;

  public static final class Companion {
    private Companion() {

    }

    /**
     * Double-checked locking: later calls return after the unlocked volatile read, and the re-read
     * inside the lock stops racing first callers from each constructing a store. Only the creating
     * call uses its application argument.
     */
    public final HistoryStore getInstance(final Application application) {
      HistoryStore inst = HistoryStore.instance;

      if (null == inst) {
        synchronized (this) {
          inst = HistoryStore.instance;

          if (null == inst) {
            inst = new HistoryStore(application);
            HistoryStore.instance = inst;
          }
        }
      }
      return inst;
    }
  }

  private final AccountDatabase database;

  private HistoryStore(final Application application) {
    this.database = AccountDatabase.Companion.getDatabase(application);
    database.historyRecordDao();
  }
}
