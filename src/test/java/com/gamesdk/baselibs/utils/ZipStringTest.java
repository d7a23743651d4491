/*
 * Checks that ZipString.json2ZipString changes a mixed ASCII and Chinese string and that
 * zipString2Json restores it, while a value that was never zipped comes back unchanged.
 */
package com.gamesdk.baselibs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZipStringTest {

    @Test
    public void storedPasswordComesBackAndPlainValuesStay() {
        String zipped = ZipString.json2ZipString("pass密码123");
        assertNotEquals("pass密码123", zipped);
        assertEquals("pass密码123", ZipString.zipString2Json(zipped));
        assertEquals("plain", ZipString.zipString2Json("plain"));
    }
}
