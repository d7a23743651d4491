/*
 * Checks that the account preferences hold only the account key, while values written through
 * setString and setInt stay readable elsewhere, so the two stores are kept apart.
 */
package com.gamesdk.baselibs.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApplicationPrefUtilsTest {

    @Test
    public void accountsAreKeptApartFromSdkState() {
        Context context = RuntimeEnvironment.getApplication();
        ApplicationPrefUtils.setString(context, "app_pst", "token");
        ApplicationPrefUtils.setInt(context, "loginType", 2);
        // commit() writes synchronously, so getAll() below already sees the key.
        ApplicationPrefUtils.getAccountPreferences(context).edit().putString("sq_sp_accounts", "{}").commit();

        // Only the one key written directly is present; app_pst and loginType went to a different
        // store.
        assertEquals(Collections.singleton("sq_sp_accounts"), ApplicationPrefUtils.getAccountPreferences(context).getAll().keySet());
        assertEquals("token", ApplicationPrefUtils.getString(context, "app_pst", ""));
        assertEquals(2, ApplicationPrefUtils.getInt(context, "loginType", 0));
    }
}
