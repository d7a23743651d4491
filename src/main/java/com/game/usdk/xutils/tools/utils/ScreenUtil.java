/*
 * Lazily creates one shared instance that keeps the display metrics of the first context passed
 * in; later calls ignore their context and read width and height from those metrics.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {
    private static ScreenUtil instance;
    private final DisplayMetrics metrics;

    private ScreenUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenUtil getInStance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil(context);
        }
        return instance;
    }

    public int getPxWidth() {
        return metrics.widthPixels;
    }

    public int getPxHeight() {
        return metrics.heightPixels;
    }
}
