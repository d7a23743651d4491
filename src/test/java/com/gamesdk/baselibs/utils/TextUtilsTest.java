/*
 * Checks that the phone-number watcher groups eleven digits as 3-4-4 with spaces, and regroups the
 * text as it is deleted.
 */
package com.gamesdk.baselibs.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextUtilsTest {

    @Test
    public void phoneNumberIsGroupedThreeFourFour() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        TextUtils.addPhoneNumberTextWatcher(editText, null);

        editText.setText("13800138000");
        assertEquals("138 0013 8000", editText.getText().toString());
        // "138 0013 8000" has spaces at indexes 3 and 8, so deleting 8 to 13 removes the second
        // space and "8000", leaving "138 0013".
        editText.getText().delete(8, 13);
        assertEquals("138 0013", editText.getText().toString());
        // Deleting 4 to 8 removes "0013" and leaves "138 ", whose trailing space the watcher
        // drops.
        editText.getText().delete(4, 8);
        assertEquals("138", editText.getText().toString());
    }
}
