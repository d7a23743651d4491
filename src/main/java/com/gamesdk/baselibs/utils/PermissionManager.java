/*
 * Keeps one process-wide instance that checks runtime permissions against whichever Activity was
 * last passed to getInstance. It is also an Observable, through which other code hears request
 * codes passed to noticePermissionChanged.
 */
package com.gamesdk.baselibs.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import java.util.Observable;

/**
 * Permission checks against the latest Activity; observers hear of a granted request code through
 * noticePermissionChanged.
 */
public class PermissionManager extends Observable {
    private static PermissionManager instance;
    private Activity activity;

    public static synchronized PermissionManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PermissionManager();
        }
        // Replaced on every call, so checks run against the latest caller's Activity.
        instance.activity = activity;
        return instance;
    }

    public boolean lacksPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23, permissions are granted at install, so nothing is lacking.
            return false;
        }
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
        }
        // Apps targeting below API 23 go through PermissionChecker, which also honors app ops that
        // checkSelfPermission ignores.
        return PermissionChecker.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasIMEIPermission() {
        return !lacksPermission(Manifest.permission.READ_PHONE_STATE);
    }

    public void noticePermissionChanged(int requestCode) {
        // Observable notifies only after setChanged; observers receive the request code boxed as
        // an Integer.
        setChanged();
        notifyObservers(requestCode);
    }
}
