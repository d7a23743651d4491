/*
 * Shows a fixed number of bordered digit boxes and collects the code through one transparent
 * EditText laid over them. The EditText is added after the box row, so it sits on top and takes
 * the taps and keyboard input. Its watcher copies each character into the box at the same index,
 * then tells the listener whether the text got shorter or not. setEtNumber builds the boxes and
 * sets the length limit, so it must run before input; the constructor calls it with 6.
 */
package com.gamesdk.baselibs.view.verifycationcodeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ScreenUtils;
import com.gamesdk.baselibs.utils.TextUtils;

/**
 * A row of digit boxes over one invisible number field that takes the input.
 */
public class VerificationCodeView extends FrameLayout {

    public interface InputCompleteListener {
        /**
         * The input grew; it may or may not be complete yet.
         */
        void inputComplete();

        void deleteContent();
    }

    private final LinearLayout boxes;
    private final EditText editText;
    private InputCompleteListener inputCompleteListener;
    /**
     * Number of boxes and the maximum input length, kept in step by setEtNumber.
     */
    private int etNumber;
    /**
     * Text length at the previous change, compared with the new length to tell deletions from
     * additions.
     */
    private int lastLength;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxes = new LinearLayout(context);
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 44)));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setCursorVisible(false);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextUtils.addInputTextWatcher(editText, new TextUtils.Callback() {
            @Override
            public void callback() {
                showDigits();
                int length = editText.getText().length();
                // Only a drop in length counts as a deletion; an unchanged length, such as
                // replacing one digit, reports inputComplete.
                boolean deleted = length < lastLength;
                lastLength = length;
                if (inputCompleteListener != null) {
                    if (deleted) {
                        inputCompleteListener.deleteContent();
                    } else {
                        inputCompleteListener.inputComplete();
                    }
                }
            }
        });
        setEtNumber(6);
    }

    public void setEtNumber(int etNumber) {
        this.etNumber = etNumber;
        // LengthFilter limits only new input. Text already longer than a new, smaller count stays
        // in the field, and only its first etNumber characters show.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(etNumber)});
        boxes.removeAllViews();
        int margin = ScreenUtils.dip2px(getContext(), 4);
        for (int i = 0; i < etNumber; i++) {
            TextView box = new TextView(getContext());
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(ScreenUtils.dip2px(getContext(), 1), Color.parseColor("#CCCCCC"));
            border.setCornerRadius(margin);
            box.setBackgroundDrawable(border);
            // Width 0 with weight 1 splits the row equally, and each box gets 4 dp on both sides.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(margin, 0, margin, 0);
            boxes.addView(box, lp);
        }
        // Refills the new boxes from any text already typed.
        showDigits();
    }

    public int getEtNumber() {
        return etNumber;
    }

    public void clearInputContent() {
        // Triggers the watcher, which reports deleteContent when there was text.
        editText.setText("");
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    private void showDigits() {
        String input = editText.getText().toString();
        // Boxes past the end of the input are blanked.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(i < input.length() ? String.valueOf(input.charAt(i)) : "");
        }
    }
}
