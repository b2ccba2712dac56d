package com.quaneto.googleapi.db;

import androidx.room.c;
import androidx.room.d_2;
import androidx.room.k_2;
import androidx.room.r;

import e.o.a.f_2;

public final class CacheIdDaoImpl implements CacheIdDao {
  public CacheIdDaoImpl(k_2 __db) {
    new d_2<CacheId>(__db) {
      @Override
      public String d() {
        // OR REPLACE deletes any row clashing on a unique or primary key before inserting this
        // one.
        return "INSERT OR REPLACE INTO `cache_id` (`id`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void g(f_2 stmt, CacheId value) {
        // A null id is bound as SQL NULL. Placeholder 1 is id and 2 is timestamp, matching the
        // column list.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getTimeStamp());
      }
    };
    new c<CacheId>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `cache_id` WHERE `id` = ?";
      }
    };
    new c<CacheId>(__db) {
      @Override
      public String d() {
        // OR ABORT rolls back this statement's changes on a constraint conflict.
        return "UPDATE OR ABORT `cache_id` SET `id` = ?,`timestamp` = ? WHERE `id` = ?";
      }
    };
    new r(__db) {
      @Override
      public String d() {
        // No WHERE clause, so every row is removed.
        return "DELETE FROM cache_id";
      }
    };
  }

}
