/*
 * Gives other classes warning, error and info logging calls, which run but produce no output.
 */
package com.lenovo.smartframe;

/**
 * 日志输出已关闭, 以下方法均为空实现
 */

public class LogHelper {

    public static void logWarning(String tag, String msg) {
    }

    public static void logError(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }
}
