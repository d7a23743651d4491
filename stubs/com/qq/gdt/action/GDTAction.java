/*
 * Stand-in for the Tencent GDT attribution SDK: sends nothing. It keeps the ids and each action
 * ({name, params}) for read-back. Safe before or without init.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    public static String appId;
    public static String appKey;
    public static String userUniqueId;
    private static final List<Object[]> actions = new ArrayList<>();

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static synchronized void logAction(String action, JSONObject params) {
        actions.add(new Object[]{action, params});
    }

    public static void setUserUniqueId(String id) {
        userUniqueId = id;
    }

    public static synchronized List<Object[]> getActions() {
        return new ArrayList<>(actions);
    }
}
