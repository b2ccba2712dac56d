/*
 * Implements the Room database at schema version 5, holding the account, cache_id, cache_video_id,
 * history_record and data_record tables. createOpenHelper hands a RoomOpenHelper delegate to the
 * configured SQLite helper factory. When a file is opened, that delegate creates the tables for a
 * new file, or runs AccountDatabase's migrations or drops and recreates the tables for an older
 * one. It then checks the result in onValidateSchema and records the connection in onOpen. Each
 * DAO getter creates its implementation on first use and caches it, so every caller shares one DAO
 * per table.
 */
package com.quaneto.googleapi.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AccountDatabase_Impl extends AccountDatabase {
    /**
     * Each DAO field is volatile and written once under the lock in its getter, so the unlocked
     * first read sees either null or a fully constructed DAO.
     */
    private volatile AccountDao _accountDao;

    private volatile CacheIdDao _cacheIdDao;

    private volatile VideoIdDao _cacheVideoIdDao;

    private volatile HistoryDao _historyRecordDao;

    private volatile DataRecordDao _dataRecordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 5 passed here is the schema version that RoomOpenHelper compares with the version
        // stored in the file to choose between creating, migrating or opening as is.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // uid is the TEXT primary key, and id, device_id, expires_in and type are NOT
                // NULL. AccountDaoImpl binds its insert in this column order, and onValidateSchema
                // below expects exactly these columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `account` (`uid` TEXT NOT NULL, `id` TEXT NOT NULL, `device_id` TEXT NOT NULL, `email` TEXT, `given_name` TEXT, `family_name` TEXT, `display_name` TEXT, `photo_url` TEXT, `refresh_token` TEXT, `access_token` TEXT, `expires_in` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`uid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cache_id` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cache_video_id` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `history_record` (`id` TEXT NOT NULL, `record` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `data_record` (`id` TEXT NOT NULL, `record` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the identity string that RoomOpenHelper compares, on every later open,
                // with the first string passed to its constructor below; a mismatch makes the open
                // fail.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3fd1bf47dacd48b6bbbb9a52f8e19d39')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the five entity tables, leaving room_master_table in place.
                _db.execSQL("DROP TABLE IF EXISTS `account`");
                _db.execSQL("DROP TABLE IF EXISTS `cache_id`");
                _db.execSQL("DROP TABLE IF EXISTS `cache_video_id`");
                _db.execSQL("DROP TABLE IF EXISTS `history_record`");
                _db.execSQL("DROP TABLE IF EXISTS `data_record`");
                // After the tables are gone, each callback registered on the builder is told about
                // the destructive migration; the null check skips the loop when no list exists.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Called by RoomOpenHelper only when the file is first created, after
                // createAllTables; each registered callback's onCreate follows.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Records the open connection on RoomDatabase and prepares invalidation tracking
                // on it before any user callback sees the database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes the sync triggers Room keeps for full-text tables after a migration;
                // this schema declares no full-text tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each column entry gives the name, SQL type, NOT NULL flag and position in the
                // primary key (1 for uid, 0 otherwise), followed by a default value and a source
                // flag. TableInfo.equals compares these entries with the columns that
                // TableInfo.read finds in SQLite.
                final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(12);
                _columnsAccount.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
                _columnsAccount.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                _columnsAccount.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 0, null, 1));
                _columnsAccount.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                _columnsAccount.put("given_name", new TableInfo.Column("given_name", "TEXT", false, 0, null, 1));
                _columnsAccount.put("family_name", new TableInfo.Column("family_name", "TEXT", false, 0, null, 1));
                _columnsAccount.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, 1));
                _columnsAccount.put("photo_url", new TableInfo.Column("photo_url", "TEXT", false, 0, null, 1));
                _columnsAccount.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", false, 0, null, 1));
                _columnsAccount.put("access_token", new TableInfo.Column("access_token", "TEXT", false, 0, null, 1));
                _columnsAccount.put("expires_in", new TableInfo.Column("expires_in", "INTEGER", true, 0, null, 1));
                _columnsAccount.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                // Foreign keys and indices are part of the comparison, and none are expected for
                // this table.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAccount = new TableInfo("account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
                final TableInfo _existingAccount = TableInfo.read(_db, "account");
                // The first table that differs ends validation with a message showing the expected
                // and found shapes, and Room then refuses to open the database.
                if (!_infoAccount.equals(_existingAccount)) {
                    return new RoomOpenHelper.ValidationResult(false, "account(com.quaneto.googleapi.db.Account).\n"
                            + " Expected:\n" + _infoAccount + "\n"
                            + " Found:\n" + _existingAccount);
                }
                // cache_id pairs an id TEXT primary key with a NOT NULL INTEGER timestamp;
                // migration1To2 must create it with exactly these columns.
                final HashMap<String, TableInfo.Column> _columnsCacheId = new HashMap<String, TableInfo.Column>(2);
                _columnsCacheId.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsCacheId.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCacheId = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCacheId = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCacheId = new TableInfo("cache_id", _columnsCacheId, _foreignKeysCacheId, _indicesCacheId);
                final TableInfo _existingCacheId = TableInfo.read(_db, "cache_id");
                if (!_infoCacheId.equals(_existingCacheId)) {
                    return new RoomOpenHelper.ValidationResult(false, "cache_id(com.quaneto.googleapi.db.CacheId).\n"
                            + " Expected:\n" + _infoCacheId + "\n"
                            + " Found:\n" + _existingCacheId);
                }
                // cache_video_id has the same shape as cache_id and must match what migration2To3
                // creates.
                final HashMap<String, TableInfo.Column> _columnsCacheVideoId = new HashMap<String, TableInfo.Column>(2);
                _columnsCacheVideoId.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsCacheVideoId.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCacheVideoId = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCacheVideoId = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCacheVideoId = new TableInfo("cache_video_id", _columnsCacheVideoId, _foreignKeysCacheVideoId, _indicesCacheVideoId);
                final TableInfo _existingCacheVideoId = TableInfo.read(_db, "cache_video_id");
                if (!_infoCacheVideoId.equals(_existingCacheVideoId)) {
                    return new RoomOpenHelper.ValidationResult(false, "cache_video_id(com.quaneto.googleapi.db.CacheVideoId).\n"
                            + " Expected:\n" + _infoCacheVideoId + "\n"
                            + " Found:\n" + _existingCacheVideoId);
                }
                // history_record pairs the id key with a NOT NULL TEXT record column, as created
                // by migration3To4.
                final HashMap<String, TableInfo.Column> _columnsHistoryRecord = new HashMap<String, TableInfo.Column>(2);
                _columnsHistoryRecord.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsHistoryRecord.put("record", new TableInfo.Column("record", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHistoryRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHistoryRecord = new TableInfo("history_record", _columnsHistoryRecord, _foreignKeysHistoryRecord, _indicesHistoryRecord);
                final TableInfo _existingHistoryRecord = TableInfo.read(_db, "history_record");
                if (!_infoHistoryRecord.equals(_existingHistoryRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "history_record(com.quaneto.googleapi.db.HistoryRecord).\n"
                            + " Expected:\n" + _infoHistoryRecord + "\n"
                            + " Found:\n" + _existingHistoryRecord);
                }
                // data_record has the same shape as history_record and must match what
                // migration4To5 creates.
                final HashMap<String, TableInfo.Column> _columnsDataRecord = new HashMap<String, TableInfo.Column>(2);
                _columnsDataRecord.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsDataRecord.put("record", new TableInfo.Column("record", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDataRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDataRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDataRecord = new TableInfo("data_record", _columnsDataRecord, _foreignKeysDataRecord, _indicesDataRecord);
                final TableInfo _existingDataRecord = TableInfo.read(_db, "data_record");
                if (!_infoDataRecord.equals(_existingDataRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "data_record(com.quaneto.googleapi.db.Data).\n"
                            + " Expected:\n" + _infoDataRecord + "\n"
                            + " Found:\n" + _existingDataRecord);
                }
                // Reached only when all five tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3fd1bf47dacd48b6bbbb9a52f8e19d39", "2fe63a4cad73f8012c6d67db83287f35");
        // The file name comes from the builder's configuration and the open callback is the
        // RoomOpenHelper built above, so creation, migration and validation all run when the
        // factory's helper opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The helper factory is taken from the configuration, so the builder decides which SQLite
        // helper implementation is used.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // All five deletes share one transaction, so a failure leaves every table as it was. Only
        // rows are removed, and the tables and room_master_table remain, so the schema and
        // identity check stay intact.
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `account`");
            _db.execSQL("DELETE FROM `cache_id`");
            _db.execSQL("DELETE FROM `cache_video_id`");
            _db.execSQL("DELETE FROM `history_record`");
            _db.execSQL("DELETE FROM `data_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no full-text shadow tables and no views, so both maps are empty; the five
        // names listed are the tables whose changes the tracker reports.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "account","cache_id","cache_video_id","history_record","data_record");
    }

    /**
     * Returns the single AccountDaoImpl for this database, created on the first call; the null
     * check inside the lock stops two threads that both saw null from creating two.
     */
    @Override
    public AccountDao accountDao() {
        if (_accountDao != null) {
            return _accountDao;
        } else {
            synchronized(this) {
                if(_accountDao == null) {
                    _accountDao = new AccountDaoImpl(this);
                }
                return _accountDao;
            }
        }
    }

    /**
     * Same lazily created single instance, here for the cache_id table.
     */
    @Override
    public CacheIdDao cacheIdDao() {
        if (_cacheIdDao != null) {
            return _cacheIdDao;
        } else {
            synchronized(this) {
                if(_cacheIdDao == null) {
                    _cacheIdDao = new CacheIdDaoImpl(this);
                }
                return _cacheIdDao;
            }
        }
    }

    /**
     * Same lazily created single instance, here for the cache_video_id table.
     */
    @Override
    public VideoIdDao cacheVideoIdDao() {
        if (_cacheVideoIdDao != null) {
            return _cacheVideoIdDao;
        } else {
            synchronized(this) {
                if(_cacheVideoIdDao == null) {
                    _cacheVideoIdDao = new VideoIdDaoImpl(this);
                }
                return _cacheVideoIdDao;
            }
        }
    }

    /**
     * Same lazily created single instance, here for the history_record table.
     */
    @Override
    public HistoryDao historyRecordDao() {
        if (_historyRecordDao != null) {
            return _historyRecordDao;
        } else {
            synchronized(this) {
                if(_historyRecordDao == null) {
                    _historyRecordDao = new HistoryDaoImpl(this);
                }
                return _historyRecordDao;
            }
        }
    }

    /**
     * Same lazily created single instance, here for the data_record table.
     */
    @Override
    public DataRecordDao dataRecordDao() {
        if (_dataRecordDao != null) {
            return _dataRecordDao;
        } else {
            synchronized(this) {
                if(_dataRecordDao == null) {
                    _dataRecordDao = new DataRecordDaoImpl(this);
                }
                return _dataRecordDao;
            }
        }
    }
}
