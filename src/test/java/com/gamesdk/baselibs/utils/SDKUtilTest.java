/*
 * Checks that SDKUtil.readPropertites loads game.cfg in the test environment, and that it returns
 * an empty Properties rather than null when the named file is absent.
 */
package com.gamesdk.baselibs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKUtilTest {

    @Test
    public void assetConfigIsReadAndAMissingOneIsEmpty() {
        // Properties values come back as strings, so the flag is compared with "1".
        assertEquals("1", SDKUtil.readPropertites(RuntimeEnvironment.getApplication(), "game.cfg").getProperty("SDK_CONFIG_FLOATVIEW_IS_SHOW"));
        assertTrue(SDKUtil.readPropertites(RuntimeEnvironment.getApplication(), "missing.cfg").isEmpty());
    }
}
