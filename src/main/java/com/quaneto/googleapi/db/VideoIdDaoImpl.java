/*
 * Builds Room statement adapters for the cache_video_id table, whose rows pair a text id with a
 * long timestamp: insert-or-replace, delete by id, update by id, and delete all rows. Each
 * createQuery supplies the SQL, and each bind fills its placeholders from 1 in the order they
 * appear.
 */
package com.quaneto.googleapi.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class VideoIdDaoImpl implements VideoIdDao {
  public VideoIdDaoImpl(RoomDatabase __db) {
    new EntityInsertionAdapter<CacheVideoId>(__db) {
      @Override
      public String createQuery() {
        // REPLACE means inserting an id that is already present overwrites that row.
        return "INSERT OR REPLACE INTO `cache_video_id` (`id`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheVideoId value) {
        // Only insertion tolerates a null id, which it binds as SQL NULL; the timestamp is always
        // bound as a long.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getTimeStamp());
      }
    };
    new EntityDeletionOrUpdateAdapter<CacheVideoId>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `cache_video_id` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheVideoId value) {
        stmt.bindString(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<CacheVideoId>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `cache_video_id` SET `id` = ?,`timestamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheVideoId value) {
        // The id fills slot 1 and slot 3, so the matched row keeps its id and only its timestamp
        // changes.
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getTimeStamp());
        stmt.bindString(3, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM cache_video_id";
      }
    };
  }

}
