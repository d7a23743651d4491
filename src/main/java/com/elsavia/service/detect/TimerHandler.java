package com.elsavia.service.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Periodic tick of ForegroundDurationTracker: message 1 calls onTimerTick and is posted again
 * while the timer is running.
 */
public class TimerHandler extends Handler {
    public interface Callback {
        void onTimerTick();
    }

    private final Callback callback;
    public boolean running = false;
    /**
     * Milliseconds between ticks; 30000 is 30 s. A change applies from the next repost.
     */
    public long interval = 30000;

    public TimerHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what != 1) {
            return;
        }
        callback.onTimerTick();
        // The tick may have cancelled the timer.
        if (running) {
            sendEmptyMessageDelayed(1, interval);
        }
    }

    /**
     * running is cleared first so a tick already in progress does not post again. removeMessages
     * drops the tick that is already queued.
     */
    public void cancel() {
        running = false;
        removeMessages(1);
    }
}
