/*
 * Wraps two private SharedPreferences files. The typed getters and setters all go to the SDK file,
 * while the accounts file is handed out directly to callers that manage it themselves. Every
 * setter uses apply, so the new value is visible to the next get at once while the disk write
 * happens in the background.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's state in one preferences file; saved accounts in a file of their own.
 */
public class ApplicationPrefUtils {
    private static final String PREFS_SDK = "sq_h5_sdk_prefs";
    private static final String PREFS_ACCOUNTS = "sq_h5_sdk_accounts";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_SDK, Context.MODE_PRIVATE);
    }

    /**
     * The only accessor for the accounts file; the typed helpers below never touch it.
     */
    public static SharedPreferences getAccountPreferences(Context context) {
        return context.getSharedPreferences(PREFS_ACCOUNTS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // A key stored with one type and read through another type's getter makes
        // SharedPreferences throw ClassCastException.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
