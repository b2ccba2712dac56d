/*
 * Builds Room statement adapters for the data_record table, whose rows pair a text id with a text
 * record: insert-or-replace, delete by id, update by id, delete all rows, and delete by id
 * pattern. Each createQuery supplies the SQL, and each bind fills its placeholders from 1 in
 * order.
 */
package com.quaneto.googleapi.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DataRecordDaoImpl implements DataRecordDao {
  public DataRecordDaoImpl(RoomDatabase __db) {
    new EntityInsertionAdapter<DataRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `data_record` (`id`,`record`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataRecord value) {
        // Insertion binds SQL NULL for either field when that field is null.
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
    new EntityDeletionOrUpdateAdapter<DataRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `data_record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataRecord value) {
        stmt.bindString(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<DataRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `data_record` SET `id` = ?,`record` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataRecord value) {
        // Positions 1 and 3 both take the id, so the row keeps its id and only its record changes.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getRecord());
        stmt.bindString(3, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM data_record";
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE treats % and _ as wildcards, so an argument such as "abc%" matches every id that
        // starts with abc.
        return "DELETE FROM data_record WHERE id LIKE ?";
      }
    };
  }

}
