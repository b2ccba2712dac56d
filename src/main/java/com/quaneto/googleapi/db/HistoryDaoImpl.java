package com.quaneto.googleapi.db;

import androidx.room.c;
import androidx.room.d_2;
import androidx.room.k_2;
import androidx.room.r;

import e.o.a.f_2;

public final class HistoryDaoImpl implements HistoryDao {
  public HistoryDaoImpl(k_2 __db) {
    new d_2<HistoryRecord>(__db) {
      @Override
      public String d() {
        // OR REPLACE deletes any row clashing on a unique or primary key before inserting this
        // one.
        return "INSERT OR REPLACE INTO `history_record` (`id`,`record`) VALUES (?,?)";
      }

      @Override
      public void g(f_2 stmt, HistoryRecord value) {
        // Either field may be null and is then bound as SQL NULL. Placeholder order is id, then
        // record.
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
    new c<HistoryRecord>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `history_record` WHERE `id` = ?";
      }
    };
    new c<HistoryRecord>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `history_record` SET `id` = ?,`record` = ? WHERE `id` = ?";
      }
    };
    new r(__db) {
      @Override
      public String d() {
        // No WHERE clause, so every row is removed.
        return "DELETE FROM history_record";
      }
    };
    new r(__db) {
      @Override
      public String d() {
        // The argument is a LIKE pattern: % and _ act as wildcards, and ASCII letters match
        // case-insensitively.
        return "DELETE FROM history_record WHERE id LIKE ?";
      }
    };
  }

}
