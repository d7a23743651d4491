/*
 * Stand-in for the Android support library's android.support.v4.content.PermissionChecker:
 * the permission itself, then its app-op, as the platform reports them.
 */
package android.support.v4.content;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Unlike the support library class, it defines no PERMISSION_GRANTED; callers get
 * PackageManager.PERMISSION_GRANTED, also 0.
 */
public class PermissionChecker {

    public static final int PERMISSION_DENIED = -1;
    public static final int PERMISSION_DENIED_APP_OP = -2;

    public static int checkSelfPermission(Context context, String permission) {
        if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return PERMISSION_DENIED;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String op = AppOpsManager.permissionToOp(permission);
            if (op != null) {
                AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
                if (appOps != null && appOps.noteProxyOpNoThrow(op, context.getPackageName())
                        != AppOpsManager.MODE_ALLOWED) {
                    return PERMISSION_DENIED_APP_OP;
                }
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }
}
