package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * "Get code" button of the phone login: disabled for a minute after a code is sent, showing the
 * seconds left, then back to its own text.
 */
public class CountDownView extends TextView {

    /**
     * Ticks come once a second and integer division truncates: 59,400 ms left shows 59s.
     */
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    /**
     * False while a countdown runs anywhere, so no second code is sent before it ends.
     */
    public static boolean isSendCodeValid = true;

    private CountDownTimer timer;
    private CharSequence idleText;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds a fresh full-length countdown, dropping one that is running.
     */
    public void prepareCountDownTime() {
        if (timer != null) {
            timer.cancel();
        }
        // Captured only the first time, so restarting mid-countdown does not save the countdown
        // text as the idle text.
        if (idleText == null) {
            idleText = getText();
        }
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText("重新获取(" + (millisUntilFinished / 1000) + "s)");
            }

            @Override
            public void onFinish() {
                setText(idleText);
                setEnabled(true);
                isSendCodeValid = true;
            }
        };
    }

    /**
     * prepareCountDownTime must have run first, since timer is null until then.
     */
    public void startCountDownTime() {
        setEnabled(false);
        // The flag is static, so one running countdown blocks sending from every instance until
        // its onFinish.
        isSendCodeValid = false;
        timer.start();
    }
}
