/*
 * Stand-in for the Kuaishou attribution SDK: sends nothing. It keeps the config and each event
 * ({name, value}) for read-back. Safe before or without init.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    private static TurboConfig config;
    private static final List<Object[]> events = new ArrayList<>();

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        record("init", turboConfig.appId);
    }

    public static void onRegister() {
        record("register", null);
    }

    public static void onPay(double money) {
        record("pay", money);
    }

    public static void onGameCreateRole(String role) {
        record("create_role", role);
    }

    public static void onGameUpgradeRole(int level) {
        record("upgrade_role", level);
    }

    public static void onAppActive() {
        record("app_active", null);
    }

    public static void onPageResume(Activity activity) {
        record("page_resume", activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        record("page_pause", activity.getClass().getName());
    }

    private static synchronized void record(String name, Object value) {
        events.add(new Object[]{name, value});
        if (config != null && config.enableDebug) {
            Log.d("TurboAgent", name + " " + value);
        }
    }

    public static TurboConfig getConfig() {
        return config;
    }

    public static synchronized List<Object[]> getEvents() {
        return new ArrayList<>(events);
    }
}
