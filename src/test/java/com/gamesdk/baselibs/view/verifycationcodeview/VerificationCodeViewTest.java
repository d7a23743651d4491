/*
 * Checks that VerificationCodeView, set to six digits, caps longer input. It should call
 * inputComplete once when the sixth digit arrives, and call deleteContent when a digit is removed.
 */
package com.gamesdk.baselibs.view.verifycationcodeview;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerificationCodeViewTest {

    @Test
    public void inputIsCappedAndEachChangeIsReported() {
        final VerificationCodeView view = new VerificationCodeView(RuntimeEnvironment.getApplication(), null);
        view.setEtNumber(6);
        final List<String> events = new ArrayList<>();
        view.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                events.add(view.getInputContent());
            }

            @Override
            public void deleteContent() {
                events.add("delete");
            }
        });

        // Eight digits are typed at once, and the events show a single completion with "123456",
        // so digits 7 and 8 were never taken.
        view.getEditText().setText("12345678");
        // Removing index 5 takes away the sixth digit, leaving "12345" and producing one delete
        // event.
        view.getEditText().getText().delete(5, 6);
        assertEquals("[123456, delete]", events.toString());
        assertEquals("12345", view.getInputContent());
    }
}
