/*
 * Stand-in for the GISM (UC) attribution SDK: sends nothing. It keeps the config, events, start
 * records and foreground sessions it is given (read back through the static getters), and runs the
 * project's ForegroundDurationTracker from init on. Every call is safe before or without init.
 */
package com.elsavia.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elsavia.sdk.callback.onOaidGetCallback;
import com.elsavia.service.detect.DurationListener;
import com.elsavia.service.detect.ForegroundDurationTracker;
import com.elsavia.service.detect.StartReportTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GismSDK {
    private static final String TAG = "GismSDK";
    private static boolean debug;
    private static GismConfig config;
    private static ForegroundDurationTracker tracker;
    private static final List<GismEventBuilder.Event> events = new ArrayList<>();
    private static final List<JSONObject> startRecords = new ArrayList<>();
    /** One entry per onSession: {total, start, log}. */
    private static final List<Object[]> sessions = new ArrayList<>();
    /** One entry per onReport: {duration, success, startNow}. */
    private static final List<Object[]> reports = new ArrayList<>();
    private static int launchCount;

    public static void debug() {
        debug = true;
    }

    public static synchronized void init(GismConfig gismConfig) {
        log("init " + gismConfig.appID + "," + gismConfig.appName + "," + gismConfig.appChannel);
        if (config == null || config.application != gismConfig.application) {
            tracker = new ForegroundDurationTracker(gismConfig.application);
            tracker.listener = new DurationListener() {
                @Override
                public void onSession(long totalForegroundMs, long startTimeMs, String sessionLog) {
                    log("onSession " + totalForegroundMs + " " + sessionLog);
                    sessions.add(new Object[]{totalForegroundMs, startTimeMs, sessionLog});
                }

                @Override
                public void onReport(long duration, boolean success, boolean startNow) {
                    log("onReport " + duration + " " + success);
                    reports.add(new Object[]{duration, success, startNow});
                }
            };
        }
        config = gismConfig;
    }

    public static void onEvent(GismEventBuilder.Event event) {
        log("onEvent " + event);
        events.add(event);
    }

    public static void onLaunchApp() {
        log("onLaunchApp");
        launchCount++;
        if (tracker != null) {
            new Handler(Looper.getMainLooper()).post(new StartReportTask(tracker));
        }
    }

    public static void onExitApp() {
        log("onExitApp");
        if (tracker != null) {
            tracker.stop();
        }
    }

    /**
     * Answers at once with the OAID the project has cached, or "".
     */
    public static void getOaid(onOaidGetCallback callback) {
        String oaid = config == null ? "" : config.application
                .getSharedPreferences("SP_PHONE_DEVICE_INFO", Context.MODE_PRIVATE).getString("KEY_DEVICE_OAID", "");
        callback.onOaidGet(oaid);
    }

    /**
     * Takes the tracker's session-start record; answers whether it was accepted.
     */
    public static synchronized boolean uploadStartRecord(JSONObject record) {
        log("start record " + record);
        startRecords.add(record);
        return true;
    }

    private static void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static GismConfig getConfig() {
        return config;
    }

    public static ForegroundDurationTracker getTracker() {
        return tracker;
    }

    public static List<GismEventBuilder.Event> getEvents() {
        return events;
    }

    public static synchronized List<JSONObject> getStartRecords() {
        return new ArrayList<>(startRecords);
    }

    public static List<Object[]> getSessions() {
        return sessions;
    }

    public static List<Object[]> getReports() {
        return reports;
    }

    public static int getLaunchCount() {
        return launchCount;
    }
}
