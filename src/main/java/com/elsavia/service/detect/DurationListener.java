package com.elsavia.service.detect;

/**
 * Receives what ForegroundDurationTracker measures and the result of its start upload.
 */
public interface DurationListener {
    /**
     * Foreground time since the last report, the tracker's start time and the log
     * "ActivityName:durationMs:sessionStart|...".
     */
    void onSession(long totalForegroundMs, long startTimeMs, String sessionLog);

    /**
     * Same signature as ReportUploader.Callback.onReport, so the upload result can be passed on
     * unchanged.
     */
    void onReport(long duration, boolean success, boolean startNow);
}
