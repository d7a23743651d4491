/*
 * Measures how long the app's activities stay resumed and hands each accumulated span to a
 * listener. The constructor registers for lifecycle callbacks. A resume opens an ActivitySession
 * keyed by the activity's hashCode and starts the main-looper timer. A pause closes the session,
 * adding the elapsed milliseconds to totalTime and a "name:duration:start|" entry to sessionLog.
 * Each timer tick closes and reopens the current activity, then flushes through reportSession. The
 * first created activity triggers startReporting, and destroying the last one calls stop, which
 * flushes and clears all state.
 */
package com.elsavia.service.detect;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import com.elsavia.tool.LogUtil;

public final class ForegroundDurationTracker implements Application.ActivityLifecycleCallbacks, ReportUploader.Callback, TimerHandler.Callback {
    private Context context;
    /**
     * Milliseconds closed since the last reportSession; the matching entries sit in sessionLog.
     */
    private long totalTime;
    private StringBuffer sessionLog;
    public DurationListener listener;
    private ReportUploader uploader;
    public TimerHandler timerHandler;
    public int activityCount = 0;
    private long startTime = 0;
    /**
     * Keyed by Activity.hashCode, so only resumed-and-not-yet-paused activities have an entry.
     */
    private SparseArray<ActivitySession> sessions = new SparseArray<>();
    /**
     * Not cleared on pause, so a tick after a pause finds no session for this id and cancels the
     * timer.
     */
    public volatile int currentActivityId = 0;
    private volatile boolean reportScheduled = false;

    final class ActivitySession {
        long sessionStartTime;
        String activityName;
        int tickCount;
        /**
         * sessionStartTime stays fixed across timer reopens, so every log entry points at the
         * first resume. lastResumeTime marks where the not-yet-counted span begins, and tickCount
         * counts the reopens.
         */
        long lastResumeTime;

        public ActivitySession(String activityName, int tickCount, long sessionStartTime, long lastResumeTime) {
            this.activityName = activityName;
            this.tickCount = tickCount;
            this.sessionStartTime = sessionStartTime;
            this.lastResumeTime = lastResumeTime;
        }
    }

    public ForegroundDurationTracker(Application app) {
        this.context = app.getApplicationContext();
        this.uploader = new ReportUploader(this.context);
        this.timerHandler = new TimerHandler(Looper.getMainLooper(), this);
        app.registerActivityLifecycleCallbacks(this);
        this.reset();
    }

    /**
     * Zeroing startTime lets the next startReporting stamp a fresh start, and clearing
     * reportScheduled allows another upload.
     */
    private void reset() {
        this.currentActivityId = 0;
        this.sessions.clear();
        this.resetSession();
        this.reportScheduled = false;
        this.startTime = 0;
    }

    private void resetSession() {
        this.totalTime = 0;
        this.sessionLog = new StringBuffer();
    }

    /**
     * Clears totalTime and the log even when there is no listener, so time gathered while listener
     * is null is dropped.
     */
    private void reportSession() {
        if (this.listener != null && this.totalTime > 0) {
            this.listener.onSession(this.totalTime, this.startTime, this.sessionLog.toString());
        }
        this.resetSession();
    }

    public final boolean closeActivity(int activityId, boolean reopen) {
        final long now = System.currentTimeMillis();
        final ActivitySession activitySession = sessions.get(activityId);
        // Rejects unknown ids. A resume time not in the past (same millisecond, or the clock set
        // back) still closes the session, counting no time, so duration is never negative.
        if (activitySession == null) {
            return false;
        }
        sessions.remove(activityId);
        if (reopen) {
            // On a timer tick the still-visible activity is reopened from now, so the next tick
            // counts only new time.
            sessions.append(activityId, new ActivitySession(
                    activitySession.activityName, activitySession.tickCount + 1, activitySession.sessionStartTime, now
            ));
        }
        // Example: lastResumeTime 1000 and now 4000 give a duration of 3000, logged as
        // "name:3000:1000|".
        long duration = Math.max(0, now - activitySession.lastResumeTime);
        totalTime += duration;
        this.sessionLog.append(activitySession.activityName).append(":").append(duration).append(":").append(activitySession.sessionStartTime).append("|");
        return true;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the first activity of a run (count 0 to 1) starts reporting; activityCount is
        // creates minus destroys.
        if (this.activityCount == 0) {
            this.startReporting(true);
        }
        this.activityCount += 1;

        LogUtil.d("onActivityCreated: " + this.activityCount);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        long now = System.currentTimeMillis();
        this.currentActivityId = activity.hashCode();
        this.sessions.append(this.currentActivityId, new ActivitySession(
                activity.getClass().getName(), 0, now, now
        ));
        // start the periodic timer only once
        if (!timerHandler.running) {
            LogUtil.d("TimerHandler", "start");
            timerHandler.running = true;
            // The first tick arrives after timerHandler.interval; the running flag stops later
            // resumes from queueing more ticks.
            timerHandler.sendEmptyMessageDelayed(1, timerHandler.interval);
        }
        LogUtil.d("onActivityResumed: " + this.sessions.size());
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        this.closeActivity(activity.hashCode(), false);
        LogUtil.d("onActivityPaused: " + this.sessions.size());
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        this.activityCount -= 1;
        if (this.activityCount == 0) {
            this.stop();
        }
        LogUtil.d("onActivityDestroyed: " + this.activityCount);
    }

    @Override
    public final void onReport(long duration, boolean success, boolean startNow) {
        if (this.listener != null) {
            this.listener.onReport(duration, success, startNow);
        }
    }

    @Override
    public final void onTimerTick() {
        // False means the current activity was already paused (its session is gone), so ticking
        // stops until the next resume. The flush below still runs and reports any time the pause
        // added.
        if (!this.closeActivity(currentActivityId, true)) {
            this.timerHandler.cancel();
        }
        reportSession();
    }

    public final void stop() {
        // Cancel first so no tick lands on state that is about to be cleared, then flush before
        // reset wipes totalTime.
        this.timerHandler.cancel();
        this.reportSession();
        this.reset();
    }

    final void startReporting(boolean checkPhoneStatePermission) {
        if (this.reportScheduled) {
            return;
        }
        // Stamped once and kept when the permission check below returns early, so a later retry
        // uploads with the original start time.
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
        // Returns before setting reportScheduled, so a later call, for example with the check
        // skipped, can still upload.
        if (checkPhoneStatePermission && !hasPhoneStatePermission()) {
            return;
        }
        this.reportScheduled = true;
        this.uploader.upload(this.startTime, this);
    }

    private boolean hasPhoneStatePermission() {
        // Before API 23 permissions are granted at install, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return this.context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

}
