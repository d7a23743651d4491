/*
 * Attaches TextWatchers to an EditText that call back after each edit. The phone variant also
 * rewrites the text into groups of 3, 4 and 4 before calling back.
 */
package com.gamesdk.baselibs.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextUtils {

    /**
     * Takes no arguments, so callbacks read the field's text themselves.
     */
    public interface Callback {
        void callback();
    }

    /**
     * Calls callback after every change of the text.
     */
    public static void addInputTextWatcher(EditText editText, final Callback callback) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs for changes made in code, such as setText.
                callback.callback();
            }
        });
    }

    /**
     * Groups the digits as a mobile number, "138 0013 8000"; callback, when given, runs after every
     * change.
     */
    public static void addPhoneNumberTextWatcher(EditText editText, final Callback callback) {
        editText.addTextChangedListener(new TextWatcher() {
            // True while this watcher rewrites the text, because replace fires afterTextChanged
            // again on the same watcher.
            private boolean formatting;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    // The nested call from replace returns here, so the callback runs once per
                    // outside edit, after formatting.
                    return;
                }
                // Only spaces are stripped; other characters are kept and grouped too.
                String digits = s.toString().replace(" ", "");
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    // A space goes before the fourth and eighth characters, so "13800138000"
                    // becomes "138 0013 8000". Any characters beyond eleven all stay in the last
                    // group.
                    if (i == 3 || i == 7) {
                        formatted.append(' ');
                    }
                    formatted.append(digits.charAt(i));
                }
                // Text that is already grouped is not replaced, so no extra change event fires.
                if (!formatted.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
                if (callback != null) {
                    callback.callback();
                }
            }
        });
    }
}
