/*
 * Thin wrappers over android.util.Log.d: the one-argument form uses the fixed tag, the other a
 * caller tag.
 */
package com.elsavia.tool;

import android.util.Log;

/**
 * Debug log of the foreground-duration tracker.
 */
public class LogUtil {
    private static final String TAG = "ForegroundDuration";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
