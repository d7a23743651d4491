/*
 * Small SDK helpers: loading a properties file from assets, phone-number and Activity-state
 * checks, and thin forwards to CommonUtils for fast-click tests, app launch and toasts.
 */
package com.gamesdk.baselibs.utils;

import android.app.Activity;
import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class SDKUtil {

    /**
     * The properties of assets/assetName; empty when the file is missing or unreadable.
     */
    public static Properties readPropertites(Context context, String assetName) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                properties.load(in);
            } finally {
                // The finally closes the stream even when load fails. The outer catch then logs
                // the error, and properties keeps any entries loaded before the failure.
                in.close();
            }
        } catch (Exception e) {
            Logger.w("readPropertites, " + assetName + ": " + e);
        }
        return properties;
    }

    public static boolean isFastClick() {
        return CommonUtils.isFastClick();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNum(String phone) {
        // matches requires the whole string to fit the pattern: "13800138000" passes, while "138
        // 0013 8000" or a leading +86 fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isActivityRunning(Context context) {
        // A non-Activity context, such as the application context, always counts as not running.
        return context instanceof Activity && isValidActivity((Activity) context);
    }

    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean openApp(Context context, String packageName) {
        return CommonUtils.openApp(context, packageName);
    }

    public static void showToastByData(Context context, String msg) {
        CommonUtils.showToast(context, msg);
    }

    public static void showToastById(Context context, int stringId) {
        CommonUtils.showToast(context, context.getString(stringId));
    }

    public static void showToastByName(Context context, String stringName) {
        // The name is resolved in the host package through ResourceMan, then shown through
        // showToastById.
        showToastById(context, ResourceMan.getStringId(context, stringName));
    }
}
