/*
 * Process-wide singleton that owns one floating view and decides when it may appear. showFloatView
 * runs a chain of gates (login, the canShowFloat switch, the remote float config, a running
 * activity, no float dialog already open). It records the screen size in static fields that
 * TextTipsView reads for positioning, creates a FloatView2 on first use, and posts the start call
 * to the main looper. hideFloatView and destroyFloatView also post their view work to the main
 * looper, each capturing the current view first. destroyFloatView clears the field at once, so the
 * next show builds a fresh view.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;

public class FloatViewManager {
    private static final String TAG = "FloatViewManager";
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static FloatViewManager instance;
    private IFloat floatView;
    /**
     * Written on each showFloatView call that passes the first three gates; both stay 0 until
     * then, and TextTipsView.show uses screenWidth for right-side placement.
     */
    public static int screenWidth;
    public static int screenHeight;
    private Context mContext;
    public static SQWebviewDialog webviewDialog;
    /**
     * 标识是否能显示悬浮窗
     */
    private boolean canShowFloat = true;

    private FloatViewManager() {
    }

    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                if (instance == null)
                    instance = new FloatViewManager();
            }
        }
        return instance;
    }

    public FloatView2 getFloatView() {
        // Assumes the held view is a FloatView2, the only type this class creates itself; a
        // different IFloat passed to initFloat makes this cast throw.
        return (FloatView2) floatView;
    }

    public void initFloat(IFloat floatView) {
        this.floatView = floatView;
    }

    public void updateWindow(WindowManager.LayoutParams layoutParams) {
        if (floatView == null) {
            Logger.printErrorLog(TAG, "isCanShowFloat NO, floatView is NULL,please init first!");
            return;
        }
        // Only the x and y of the params are forwarded; the other two arguments are passed as -1.
        floatView.update(layoutParams.x, layoutParams.y, -1, -1);
    }

    /**
     * 外部更新Vouchers数量
     */
    public void setTextTipVouchersCount(int vouchersCount) {
        // The static count is set before the null check, so the value is stored even when no view
        // exists yet.
        FloatView2.vouchersCount = vouchersCount;
        if (floatView != null) {
            floatView.setTextTipVouchersCount(vouchersCount);
        }
    }

    /**
     * 通知悬浮窗刷新数据
     */
    public void notifyUpdate() {
        if (floatView != null) {
            floatView.notifyUpdate();
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatView(final Context context) {
        Logger.printLog(TAG, "FloatViewManager showFloatView");
        // 判断是否登录
        if (!UserInformation.getInstance().isLogin()) {
            Logger.printErrorLog(TAG, "Not Login, showFloatView FALSE");
            return;
        }

        // 判断全局标识开关canShowFloat
        if (!isCanShowFloat()) {
            Logger.printErrorLog(TAG, "isCanShowFloat NO, showFloatView FALSE");
            return;
        }

        // 判断initConfig接口参数（配置开关），是否显示悬浮窗
        if (!InitConfigManager.getInstance().getFloatConfig().isShowFloat()) {
            Logger.printErrorLog(TAG, "initConfig isShowFloat NO, showFloatView FALSE");
            return;
        }

        // Each gate above returns without touching state; context and screen size are recorded
        // only after all three pass.
        mContext = context;

        screenWidth = ScreenUtils.getScreenWidth(mContext);
        screenHeight = ScreenUtils.getScreenHeight(mContext);

        if (floatView == null) {
            // The view is created before the activity check below, so a call rejected there still
            // leaves a view held for the next call.
            floatView = new FloatView2(context);
        }

        // Activity运行中才能执行显示Dialog
        if (!SDKUtil.isActivityRunning(context)) {
            Logger.printErrorLog(TAG, "Activity not running! showFloatView FALSE");
            return;
        }

        if (floatView.getFloatDialog() != null && floatView.getFloatDialog().isShowing()) {
            Logger.printErrorLog(TAG, "floatDialog is showing, showFloatView FALSE");
            return;
        }
        // 通知悬浮球显示
        // The runnable starts the view of this call, even if a destroy clears the field first.
        final IFloat shownFloatView = floatView;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Requires an Activity context; any other context throws ClassCastException
                    // here, which the catch below logs.
                    shownFloatView.startFloatView((Activity)context);
                } catch (Exception e) {
                    Logger.e("悬浮窗显示异常！");
                    e.printStackTrace();
                }
            }
        });

    }

    public void hideFloatView() {
        // isShowing is checked on the calling thread at call time; the hide itself runs later on
        // the main thread.
        if (floatView != null && floatView.isShowing()) {
            final IFloat hiddenFloatView = floatView;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        hiddenFloatView.hideView();
                    } catch (Exception e) {
                        Logger.e("悬浮窗隐藏异常！");
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    public void destroyFloatView() {
        Logger.i("FloatViewManager destroyFloatView");
        if (floatView != null) {
            // floatView and the activity are cleared at once, so a show call made before the
            // posted runnable ends the old view builds a new one.
            final IFloat destroyedFloatView = floatView;
            floatView = null;
            mContext = null;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The watchdog is stopped before the view is hidden; an error from either
                        // is only printed.
                        destroyedFloatView.stopWatchDog();
                        destroyedFloatView.hideView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public boolean isCanShowFloat() {
        return canShowFloat;
    }

    public void setCanShowFloat(boolean canShowFloat) {
        // Read only by showFloatView, so turning it off does not hide a view that is already
        // shown.
        this.canShowFloat = canShowFloat;
    }
}
