/*
 * Tells whether the running Android API level is at least the given one.
 */
package com.gamesdk.baselibs.utils;

import android.os.Build;

public class VersionUtils {

    public static boolean isUpOrEqualVersion(int api) {
        return Build.VERSION.SDK_INT >= api;
    }
}
