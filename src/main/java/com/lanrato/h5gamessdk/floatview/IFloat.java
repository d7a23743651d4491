/*
 * Declares what FloatViewManager needs from a float ball: showing it over an activity, hiding,
 * resizing, a vouchers count and its dialog.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;

/**
 * The float ball as FloatViewManager drives it.
 */
public interface IFloat {

    void startFloatView(Activity activity);

    boolean isShowing();

    void hideView();

    void stopWatchDog();

    void update(int x, int y, int width, int height);

    void setTextTipVouchersCount(int count);

    void notifyUpdate();

    FloatDialog getFloatDialog();
}
