/*
 * Stand-in for the AppLog (JRTT) attribution SDK: sends nothing. It keeps the config, the user id
 * and each event ("name" -> params, plus "resume"/"pause" and the GameReportHelper events) for
 * read-back, and tells the config's logger of each call. Safe before or without init.
 */
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static InitConfig config;
    private static String userUniqueId;
    /** One entry per event: {name, params (JSONObject or null)}. */
    private static final List<Object[]> events = new ArrayList<>();

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init " + initConfig.appId + "," + initConfig.channel);
    }

    public static void onEventV3(String event, JSONObject params) {
        record(event, params);
    }

    public static void onResume(Context context) {
        record("resume", null);
    }

    public static void onPause(Context context) {
        record("pause", null);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        log("user " + id);
    }

    static synchronized void record(String event, JSONObject params) {
        events.add(new Object[]{event, params});
        log(event + " " + params);
    }

    private static void log(String msg) {
        if (config != null && config.logger != null) {
            config.logger.log("[stand-in] " + msg, null);
        }
    }

    public static InitConfig getConfig() {
        return config;
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }

    public static synchronized List<Object[]> getEvents() {
        return new ArrayList<>(events);
    }
}
