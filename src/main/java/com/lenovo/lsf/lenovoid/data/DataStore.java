package com.lenovo.lsf.lenovoid.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value tables of the login screens, kept in SharedPreferences. putString and put write
 * to the "UserData" table.
 */
public final class DataStore {
    private static final DataStore INSTANCE = new DataStore();

    private DataStore() {
    }

    public static DataStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences table(Context context, String table) {
        return context.getApplicationContext().getSharedPreferences("lenovoid_" + table, Context.MODE_PRIVATE);
    }

    public String getValue(Context context, String table, String key) {
        return table(context, table).getString(key, null);
    }

    public void putValue(Context context, String table, String key, String value) {
        table(context, table).edit().putString(key, value).apply();
    }

    public void putString(Context context, String key, String value) {
        putValue(context, "UserData", key, value);
    }

    public void put(Context context, String key, String value) {
        putString(context, key, value);
    }
}
