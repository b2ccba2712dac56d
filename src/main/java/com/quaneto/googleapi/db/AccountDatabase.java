/*
 * Declares the Room database behind the account table and four tables of ids or records, and hands
 * out one shared instance per process. getDatabase builds that instance lazily from a file named
 * internal.db and returns the same object on every later call. Each of the four migrations adds
 * the table introduced at versions 2, 3, 4 and 5 in turn, so an older file is brought forward one
 * step at a time.
 */
package com.quaneto.googleapi.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AccountDatabase extends RoomDatabase {

    /**
     * Volatile, so a thread that reads a non-null value also sees the database fully built under
     * the lock.
     */
    private static volatile AccountDatabase instance;

    /**
     * Holds the static accessors; callers reach the singleton through
     * AccountDatabase.Companion.getDatabase.
     */
    public static final Companion Companion = new Companion();

    /**
     * Each migration raises the schema by exactly one version by adding one table. IF NOT EXISTS
     * keeps a step from failing when the table is already there, and the columns must match what
     * the schema check expects when the database opens.
     */
    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS cache_id (id TEXT NOT NULL, timestamp INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS cache_video_id (id TEXT NOT NULL, timestamp INTEGER NOT NULL, PRIMARY KEY(id))");
        }
    };

    private static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS history_record (id TEXT NOT NULL, record TEXT NOT NULL, PRIMARY KEY(id))");
        }
    };

    private static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS data_record (id TEXT NOT NULL, record TEXT NOT NULL, PRIMARY KEY(id))");
        }
    };

    public abstract AccountDao accountDao();

    public abstract CacheIdDao cacheIdDao();

    public abstract VideoIdDao cacheVideoIdDao();

    public abstract HistoryDao historyRecordDao();

    public abstract DataRecordDao dataRecordDao();

    public static final class Companion {

        private Companion() {
        }

        private AccountDatabase buildDatabase(Context context) {
            // Using the application context means the long-lived singleton keeps no reference to a
            // shorter-lived context that was passed in. fallbackToDestructiveMigration drops and
            // recreates the tables, losing their rows, when the registered steps cannot bridge the
            // stored version and the current one.
            return Room.databaseBuilder(context.getApplicationContext(), AccountDatabase.class, "internal.db")
                    .fallbackToDestructiveMigration()
                    .addMigrations(getMigration1To2())
                    .addMigrations(getMigration2To3())
                    .addMigrations(getMigration3To4())
                    .addMigrations(getMigration4To5())
                    .build();
        }

        public final AccountDatabase getDatabase(Context context) {
            // The volatile field is read once into a local for the fast path; the second check
            // inside the lock stops two threads that both saw null from building two databases.
            // Only the context from the call that builds the database is used, and later contexts
            // are ignored.
            AccountDatabase database = instance;
            if (database == null) {
                synchronized (this) {
                    database = instance;
                    if (database == null) {
                        database = AccountDatabase.Companion.buildDatabase(context);
                        instance = database;
                    }
                }
            }
            return database;
        }

        public final Migration getMigration1To2() {
            return migration1To2;
        }

        public final Migration getMigration2To3() {
            return migration2To3;
        }

        public final Migration getMigration3To4() {
            return migration3To4;
        }

        public final Migration getMigration4To5() {
            return migration4To5;
        }
    }
}
