/*
 * Wraps android.util.Log under one fixed tag and gates every message by two static settings, an
 * on/off switch and a minimum priority, so a change made through either setter applies to all
 * callers in the process.
 */
package com.game.usdk.xutils.tools.log;

import android.util.Log;

public class LoggerU {
    public static final String TAG = "GameUSDK";
    private static boolean DEBUG = true;
    /**
     * Minimum priority that is printed. With the default INFO, v and d are dropped while i, w and
     * e pass, because Android's priority constants rise from VERBOSE to ERROR.
     */
    private static int LOG_LEVEL = Log.INFO;

    public static void setDebug(boolean debug) {
        LoggerU.DEBUG = debug;
    }

    public static void setDebugLevel(int level) {
        LoggerU.LOG_LEVEL = level;
    }

    public static void v(String msg) {
        if (!DEBUG) {
            return;
        }
        if (LOG_LEVEL <= Log.VERBOSE) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (!DEBUG) {
            return;
        }
        if (LOG_LEVEL <= Log.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (!DEBUG) {
            return;
        }
        if (LOG_LEVEL <= Log.INFO) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (!DEBUG) {
            return;
        }
        if (LOG_LEVEL <= Log.WARN) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (!DEBUG) {
            return;
        }
        if (LOG_LEVEL <= Log.ERROR) {
            Log.e(TAG, msg);
        }
    }
}
