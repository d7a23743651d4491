/*
 * Checks that FileUtils.readFile returns an empty string for a file that was never written, and
 * that a second saveFile replaces the earlier content.
 */
package com.gamesdk.baselibs.images;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Test
    public void savedTextIsReadBackAndMissingFileIsEmpty() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", FileUtils.readFile(context, "37sdk.info"));
        FileUtils.saveFile(context, "37sdk.info", "{\"accounts\":[\"a longer list\"]}");
        // The shorter text is written after the longer one, so reading back exactly the shorter
        // text shows that no tail of the earlier content is left.
        FileUtils.saveFile(context, "37sdk.info", "{\"accounts\":[]}");
        assertEquals("{\"accounts\":[]}", FileUtils.readFile(context, "37sdk.info"));
    }
}
