/*
 * Gives one process-wide CacheIdStore, created lazily on first request and tied to the shared
 * account database.
 */
package com.quaneto.googleapi.db;

import android.app.Application;

public final class CacheIdStore {
  public static final Companion Companion = new Companion();

  /**
   * For Kotlin callers, to whom the nested class Companion hides the field of that name.
   */
  public static CacheIdStore getInstance(final Application application) {
    return Companion.getInstance(application);
  }
  private static volatile CacheIdStore instance;

  public static final class Companion {
    private Companion() {

    }

    /**
     * Double-checked locking: the unlocked read of the volatile field serves every later call, and
     * the second read under the lock stops two racing first callers from both constructing. Only
     * the call that creates the instance uses its application argument; later arguments are
     * ignored.
     */
    public final CacheIdStore getInstance(final Application application) {
      CacheIdStore inst = CacheIdStore.instance;

      if (null == inst) {
        synchronized (this) {
          inst = CacheIdStore.instance;

          if (null == inst) {
            inst = new CacheIdStore(application);
            CacheIdStore.instance = inst;
          }
        }
      }
      return inst;
    }
  }

  private final AccountDatabase database;

  private CacheIdStore(final Application application) {
    this.database = AccountDatabase.Companion.getDatabase(application);
    database.cacheIdDao();
  }
}
