/*
 * Screen metrics from the context's resources and the default display, with a dp-to-px conversion.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to nearest for positive values: 4 dp at density
        // 2.625 is 10.5, which becomes 11 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The whole display width, system bars and cutout included.
     */
    public static int getScreenRealWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * The width the app can use.
     */
    public static int getScreenVisibleWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getStatusHeight(Context context) {
        // Reads the system's status_bar_height dimension by name; the result is 0 when the
        // platform defines none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Width taken by a cutout or navigation bar beside the app; 0 when there is none.
     */
    public static int screenWidthDiffSize(Context context) {
        // getRealMetrics counts the whole panel and getMetrics only the app's area, so a real
        // width of 2340 against a usable 2250 gives 90.
        return getScreenRealWidth(context) - getScreenVisibleWidth(context);
    }
}
