/*
 * Builds a JSON record of a start time, the package name and the device's ANDROID_ID, and hands it
 * to GismSDK.uploadStartRecord on a fresh background thread. The outcome is posted back to the
 * main looper. The reported duration is measured when the main thread runs that posted task, and
 * startNow is always true.
 */
package com.elsavia.service.detect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.elsavia.sdk.GismSDK;
import com.elsavia.tool.LogUtil;

import org.json.JSONObject;

/**
 * Sends the session-start record (start time, package and device id) through the GISM SDK off the
 * main thread, then calls back once on the main thread.
 */
public class ReportUploader {
    public interface Callback {
        void onReport(long duration, boolean success, boolean startNow);
    }

    private final Context appContext;

    public ReportUploader(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Each call starts its own thread with no queue or cancel, so two calls upload twice and call
     * back twice.
     */
    void upload(final long startTimeMs, final Callback cb) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    JSONObject record = new JSONObject();
                    record.put("start_time", startTimeMs);
                    record.put("package", appContext.getPackageName());
                    record.put("android_id", Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                    success = GismSDK.uploadStartRecord(record);
                } catch (Exception e) {
                    LogUtil.d("start upload failed: " + e);
                }
                final boolean result = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onReport(System.currentTimeMillis() - startTimeMs, result, true);
                    }
                });
            }
        }).start();
    }
}
