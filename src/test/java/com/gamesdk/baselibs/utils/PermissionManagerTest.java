/*
 * Checks that PermissionManager reports a permission as lacking until the shadow application
 * grants it. It also checks that an Observer added with addObserver receives the code passed to
 * noticePermissionChanged, but only while it is registered.
 */
package com.gamesdk.baselibs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {

    @Test
    public void grantIsSeenAndObserversHearTheRequestCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is built on a real Activity that Robolectric has set up.
        PermissionManager manager = PermissionManager.getInstance(activity);
        assertTrue(manager.lacksPermission(Manifest.permission.CAMERA));
        // Granting through the shadow of the application is enough for lacksPermission to see the
        // change, without building a new manager.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(manager.lacksPermission(Manifest.permission.CAMERA));

        final List<Object> heard = new ArrayList<>();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                heard.add(arg);
            }
        };
        manager.addObserver(observer);
        manager.noticePermissionChanged(10303);
        manager.deleteObserver(observer);
        manager.noticePermissionChanged(10304);
        // Only 10303 is heard, because the observer was deleted before the 10304 notice.
        assertEquals("[10303]", heard.toString());
    }
}
