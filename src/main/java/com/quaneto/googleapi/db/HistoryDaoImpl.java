/*
 * Builds Room statement adapters for the history_record table, whose rows pair a text id with a
 * text record: insert-or-replace, delete by id, update by id, delete all rows, and delete by id
 * pattern. Each createQuery supplies the SQL, and each bind fills its placeholders from 1 in
 * order.
 */
package com.quaneto.googleapi.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class HistoryDaoImpl implements HistoryDao {
  public HistoryDaoImpl(RoomDatabase __db) {
    new EntityInsertionAdapter<HistoryRecord>(__db) {
      @Override
      public String createQuery() {
        // REPLACE makes an insert with an existing id overwrite that row rather than fail on the
        // key.
        return "INSERT OR REPLACE INTO `history_record` (`id`,`record`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecord value) {
        // Insertion binds SQL NULL for a null id or a null record.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRecord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRecord());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<HistoryRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `history_record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecord value) {
        stmt.bindString(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<HistoryRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `history_record` SET `id` = ?,`record` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecord value) {
        // The id goes into both the SET slot and the WHERE slot, so an update rewrites only the
        // record of the row with that id.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getRecord());
        stmt.bindString(3, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM history_record";
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE treats % and _ as wildcards; for example, "h%" matches every id that starts with h.
        return "DELETE FROM history_record WHERE id LIKE ?";
      }
    };
  }

}
