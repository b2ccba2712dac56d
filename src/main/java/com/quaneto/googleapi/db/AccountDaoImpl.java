/*
 * Implements the account operations with Room against the account table, each returned as a cold
 * RxJava Single or Completable whose work runs only on subscription, on whatever thread
 * subscribes. Inserts go through one reused insertion adapter. The two deletes go through shared
 * compiled statements that are acquired, bound, executed inside a transaction and released on
 * every call. The lookup takes a pooled query, binds its arguments when findLatest is called, and
 * reads the cursor when subscribed.
 */
package com.quaneto.googleapi.db;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.concurrent.Callable;

public final class AccountDaoImpl implements AccountDao {
    private final RoomDatabase database;

    /**
     * Holds the compiled insert statement and its binder; every insert call reuses it.
     */
    private final EntityInsertionAdapter<Account> insertAdapter;

    /**
     * A shared statement keeps one compiled statement that acquire hands out while it is free, so
     * each acquire must be matched by release or later calls compile new ones.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    private final SharedSQLiteStatement deleteMatchingStatement;

    public AccountDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Account>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE deletes any existing row with the same uid, the primary key,
                // before inserting, so inserting an account with a known uid updates it.
                // Placeholders 1 to 12 follow this column list, and bind below must use the same
                // numbering.
                return "INSERT OR REPLACE INTO `account` (`uid`,`id`,`device_id`,`email`,`given_name`,`family_name`,`display_name`,`photo_url`,`refresh_token`,`access_token`,`expires_in`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                          Account entity) {
                // Nullable strings are bound as SQL NULL; a null uid, id, device id or type breaks
                // a NOT NULL column that has no default, so the insert throws instead of
                // replacing.
                if (entity.getUid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getUid());
                }
                if (entity.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getId());
                }
                if (entity.getDeviceId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDeviceId());
                }
                if (entity.getEmail() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getEmail());
                }
                if (entity.getGivenName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getGivenName());
                }
                if (entity.getFamilyName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getFamilyName());
                }
                if (entity.getDisplayName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDisplayName());
                }
                if (entity.getPhotoUrl() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getPhotoUrl());
                }
                if (entity.getRefreshToken() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getRefreshToken());
                }
                if (entity.getAccessToken() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getAccessToken());
                }
                // expires_in comes from a primitive long, so it is always bound and needs no null
                // branch.
                statement.bindLong(11, entity.getExpiresIn());
                if (entity.getType() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getType());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<Account>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `account` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                          Account entity) {
                if (entity.getUid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getUid());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row but keeps the table itself.
                String _query = "DELETE FROM account";
                return _query;
            }
        };
        this.deleteMatchingStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With LIKE, % and _ inside an argument act as wildcards, and SQLite by default
                // ignores ASCII letter case, so "abc" also deletes a row whose id is "ABC". A NULL
                // argument makes its test NULL and deletes nothing.
                String _query = "DELETE FROM account WHERE id LIKE ? AND type LIKE ? AND device_id LIKE ?";
                return _query;
            }
        };
    }

    @Override
    public Single<Long> insert(Account account) {
        // Nothing touches the database until subscription, and the callable then runs on the
        // subscribing thread, so callers choose the scheduler.
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long result;
                // setTransactionSuccessful is reached only if the insert did not throw;
                // endTransaction in finally then commits, or rolls back when the flag was never
                // set, and the exception still reaches the subscriber as an error.
                database.beginTransaction();
                try {
                    // Because uid is a TEXT key, the number returned is SQLite's internal rowid
                    // for the new row, not the uid.
                    long tmp = insertAdapter.insertAndReturnId(account);
                    database.setTransactionSuccessful();
                    result = Long.valueOf(tmp);
                } finally {
                    database.endTransaction();
                }
                return result;
            }
        });
    }

    @Override
    public Single<Account> findLatest(String id, String deviceId, String type) {
        // Sorting on expires_in, largest first, and keeping one row means the match with the
        // greatest expires_in wins: if rows hold 3600 and 7200, the 7200 row is returned.
        // Placeholders follow the order id, device_id, type, the same as the parameters.
        final String _sql = "SELECT * FROM account WHERE id LIKE ? AND device_id LIKE ? AND type LIKE ? ORDER BY expires_in DESC LIMIT 1";
        // Takes a query object from Room's shared pool, sized for three arguments; finalize below
        // gives it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // Arguments are bound now, on the calling thread, not at subscription. A null argument
        // turns its LIKE test into NULL, so no row matches and the Single fails with
        // EmptyResultSetException.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        _argIndex = 2;
        if (deviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceId);
        }
        _argIndex = 3;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        // Each subscription reruns the query with the arguments bound above, so resubscribing
        // reads the table afresh.
        return RxRoom.createSingle(new Callable<Account>() {
            @Override
            public Account call() throws Exception {
                // The cursor must be closed on every path, including the empty-result throw, hence
                // the finally below.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Positions are looked up by column name, so reads do not depend on the column
                    // order of SELECT *; a missing column throws at once.
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
                    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    final int _cursorIndexOfGivenName = CursorUtil.getColumnIndexOrThrow(_cursor, "given_name");
                    final int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "family_name");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
                    final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
                    final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
                    final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
                    final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expires_in");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final Account _result;
                    // LIMIT 1 allows at most one row, so only the first is read.
                    if (_cursor.moveToFirst()) {
                        final String _tmpUid;
                        _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final String _tmpDeviceId;
                        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                        final String _tmpEmail;
                        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        final String _tmpGivenName;
                        _tmpGivenName = _cursor.getString(_cursorIndexOfGivenName);
                        final String _tmpFamilyName;
                        _tmpFamilyName = _cursor.getString(_cursorIndexOfFamilyName);
                        final String _tmpDisplayName;
                        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        final String _tmpPhotoUrl;
                        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
                        final String _tmpRefreshToken;
                        _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
                        final String _tmpAccessToken;
                        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
                        final long _tmpExpiresIn;
                        // expires_in is NOT NULL in the table, so getLong needs no null check
                        // here.
                        _tmpExpiresIn = _cursor.getLong(_cursorIndexOfExpiresIn);
                        final String _tmpType;
                        _tmpType = _cursor.getString(_cursorIndexOfType);
                        // Values must be passed in the order of Account's constructor parameters.
                        _result = new Account(_tmpUid, _tmpId, _tmpDeviceId, _tmpEmail, _tmpGivenName, _tmpFamilyName, _tmpDisplayName, _tmpPhotoUrl, _tmpRefreshToken, _tmpAccessToken, _tmpExpiresIn, _tmpType);
                    } else {
                        _result = null;
                    }
                    // An RxJava Single cannot emit null, so an empty result is reported as
                    // EmptyResultSetException, which subscribers receive through onError with the
                    // SQL text in its message.
                    if (_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query to Room only when this callable is garbage-collected,
                // so it stays usable for every resubscription until then.
                _statement.release();
            }
        });
    }

    @Override
    public Completable deleteAll() {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The statement is acquired before the transaction and released in finally after
                // endTransaction, so it goes back for reuse whether or not the delete threw.
                final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    deleteAllStatement.release(_stmt);
                }
                return null;
            }
        });
    }

    @Override
    public Completable deleteMatching(String id, String type, String deviceId) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Binding happens inside the callable on each run, so all three arguments
                // overwrite whatever the reused statement held from an earlier call.
                final SupportSQLiteStatement _stmt = deleteMatchingStatement.acquire();
                int _argIndex = 1;
                if (id == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, id);
                }
                _argIndex = 2;
                if (type == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, type);
                }
                _argIndex = 3;
                if (deviceId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, deviceId);
                }
                // Same pattern as deleteAll: commit only when the delete returned normally, then
                // release the statement in finally.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    deleteMatchingStatement.release(_stmt);
                }
                return null;
            }
        });
    }
}
