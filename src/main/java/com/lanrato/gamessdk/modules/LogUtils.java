package com.lanrato.gamessdk.modules;

import android.util.Log;

/**
 * Log output of the modules under one fixed tag; the two-argument info takes the caller's tag.
 */
public class LogUtils {
    private static final String TAG = "GameSDK-modules";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Logs at info level under the caller's tag instead of TAG, so those lines can be filtered
     * apart.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
