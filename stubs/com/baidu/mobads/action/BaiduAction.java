/*
 * Stand-in for the Baidu attribution SDK: sends nothing. It keeps the app id, key, OAID, privacy
 * status and each action ({name, params}) for read-back. Safe before or without init.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BaiduAction {
    private static boolean printLog;
    public static long appId;
    public static String appKey;
    public static String oaid;
    public static int privacyStatus;
    private static final List<Object[]> actions = new ArrayList<>();

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void init(Context context, long id, String key) {
        appId = id;
        appKey = key;
        log("init " + id);
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static synchronized void logAction(String action, JSONObject params) {
        actions.add(new Object[]{action, params});
        log(action + " " + params);
    }

    public static void setOaid(String id) {
        oaid = id;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("permissions result " + requestCode);
    }

    private static void log(String msg) {
        if (printLog) {
            Log.d("BaiduAction", msg);
        }
    }

    public static synchronized List<Object[]> getActions() {
        return new ArrayList<>(actions);
    }
}
