package com.quaneto.googleapi;

/**
 * Logging facade; in this build every method ignores its arguments.
 */
public final class LogUtils {
    /**
     * Shared instance; the private constructor stops any other from being created.
     */
    public static final LogUtils INSTANCE = new LogUtils();

    private LogUtils() {
    }

    public final void d(String tag, String message) {
    }

    public final void w(String tag, String message) {
    }

    public final void i(String tag, String message) {
    }

    public final void e(String tag, String message) {
    }
}
