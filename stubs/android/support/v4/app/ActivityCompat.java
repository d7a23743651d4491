/*
 * Stand-in for the Android support library's android.support.v4.app.ActivityCompat: runtime
 * permission requests go to the platform Activity (API 23+); older systems grant at install.
 */
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 no result callback follows here, unlike the support library, which reports
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
