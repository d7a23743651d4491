/*
 * Runnable that starts duration reporting for a tracker while skipping the phone-state permission
 * check.
 */
package com.elsavia.service.detect;

public final class StartReportTask implements Runnable {
    final ForegroundDurationTracker tracker;

    public StartReportTask(ForegroundDurationTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void run() {
        this.tracker.startReporting(false);
    }
}
