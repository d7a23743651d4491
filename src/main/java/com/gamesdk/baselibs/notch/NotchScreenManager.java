/*
 * Detects once whether the display has a cutout and keeps the answer in a process-wide singleton
 * that isNotch reads. On API 28 and up, initCheckNotchScreen reads the DisplayCutout from the
 * decor view's root window insets. When the window is not attached yet, it posts one retry to the
 * view. Below API 28 it asks system classes, properties or features chosen by manufacturer,
 * through reflection. isNotch stays false until initCheckNotchScreen has run, and after a deferred
 * check it changes only when the posted runnable runs.
 */
package com.gamesdk.baselibs.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.gamesdk.baselibs.utils.Logger;

/**
 * Whether the screen has a cutout (notch), found once at SDK init: the platform's DisplayCutout on
 * Android 9+, the makers' own flags on older Huawei, Xiaomi, OPPO and vivo systems.
 */
public class NotchScreenManager {
    private static NotchScreenManager instance;
    /**
     * False until a check finds a cutout; written by initCheckNotchScreen or by its posted retry.
     */
    private boolean notch;

    public static synchronized NotchScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotchScreenManager();
        }
        return instance;
    }

    public boolean isNotch() {
        return notch;
    }

    public void initCheckNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = activity.getWindow().getDecorView();
            // checkCutout returns false only when the insets are null, and in that case it leaves
            // notch untouched.
            if (!checkCutout(decorView)) {
                // The insets are known only once the window is attached.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        checkCutout(decorView);
                    }
                });
            }
        } else {
            notch = hasVendorNotch(activity);
        }
        // After a deferred check, this logs the value from before the posted runnable runs.
        Logger.i("initCheckNotchScreen, notch: " + notch);
    }

    private boolean checkCutout(View decorView) {
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        // A null cutout on attached insets means the display has none.
        notch = insets.getDisplayCutout() != null;
        return true;
    }

    private static boolean hasVendorNotch(Context context) {
        try {
            // Branches are tried in order by maker. A missing class or method, or any other
            // reflection failure, falls to the catch and yields false, as does a device that
            // matches no branch.
            if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                Class<?> cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                return (Boolean) cls.getMethod("hasNotchInScreen").invoke(cls);
            }
            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                Class<?> cls = Class.forName("android.os.SystemProperties");
                return (Integer) cls.getMethod("getInt", String.class, int.class).invoke(cls, "ro.miui.notch", 0) == 1;
            }
            if (Rom.isOppo()) {
                return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            }
            if (Rom.isVivo()) {
                Class<?> cls = context.getClassLoader().loadClass("android.util.FtFeature");
                return (Boolean) cls.getMethod("isFeatureSupport", int.class).invoke(cls, 0x00000020);
            }
        } catch (Exception e) {
            Logger.w("hasVendorNotch: " + e);
        }
        return false;
    }
}
