package com.gamesdk.baselibs.utils;

/**
 * A countdown whose ticks and finish run on the thread that created it.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    /**
     * Create it on a thread with a Looper, such as the main thread.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
