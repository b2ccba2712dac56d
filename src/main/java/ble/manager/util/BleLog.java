package ble.manager.util;

import android.util.Log;

import ble.manager.LogConfig;

public final class BleLog {

    private BleLog() {
    }

    public static void debug(String tag, String message) {
        if (LogConfig.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
