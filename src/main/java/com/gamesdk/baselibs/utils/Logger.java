/*
 * Routes SDK log lines to android.util.Log behind a global switch and a minimum priority, under
 * the fixed tag or a caller's own. Every public method funnels into log, which drops a line when
 * the switch is off or when its priority is below LOG_LEVEL.
 */
package com.gamesdk.baselibs.utils;

import android.util.Log;

/**
 * Log with an on/off switch and a minimum level (android.util.Log levels, 2 verbose to 6 error).
 */
public class Logger {
    public static final String TAG = "GamesSDK";
    private static boolean DEBUG = true;
    /**
     * With the default INFO (4), d and printDebugLog (3) are dropped, while i, w and e print.
     */
    private static int LOG_LEVEL = Log.INFO;

    public static void setDebug(boolean debug) {
        Logger.DEBUG = debug;
    }

    public static void setDebugLevel(int level) {
        Logger.LOG_LEVEL = level;
    }

    private static void log(int level, String tag, String msg) {
        if (DEBUG && LOG_LEVEL <= level) {
            // String.valueOf turns a null message into "null".
            Log.println(level, tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, TAG, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void printLog(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void printDebugLog(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void printWarningLog(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void printErrorLog(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }
}
