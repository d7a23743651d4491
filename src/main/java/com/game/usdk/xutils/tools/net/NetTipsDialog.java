/*
 * Builds a light Holo AlertDialog with a custom centered title and message, which default to a
 * notice asking whether to log out of the current account, and forwards a tap on the confirm
 * button to the Callback. The dialog and both TextViews are created once in the constructor, so
 * setTitle and setMsg edit the same views whether they are called before or after show. The cancel
 * button only dismisses the dialog.
 */
package com.game.usdk.xutils.tools.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NetTipsDialog {
    private AlertDialog dialog;
    private TextView msgTextView;
    private TextView titleTextView;
    /**
     * May be null; the confirm button then just dismisses the dialog.
     */
    private final Callback callback;

    public NetTipsDialog(Activity context, Callback callback) {
        this.callback = callback;
        initDialog(context);
    }

    private void initDialog(Activity context) {
        titleTextView = new TextView(context);
        titleTextView.setText("温馨提示");
        titleTextView.setPadding(10, 35, 10, 10);
        titleTextView.setTextColor(Color.DKGRAY);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(23);
        msgTextView = new TextView(context);
        msgTextView.setText("您确定要退出当前帐号吗？");
        msgTextView.setTextColor(Color.DKGRAY);
        msgTextView.setPadding(10, 35, 10, 10);
        msgTextView.setGravity(Gravity.CENTER);
        msgTextView.setTextSize(16);
        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setView(msgTextView)
                .setCustomTitle(titleTextView)
                .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog is the listener's parameter, which shadows the field. The
                        // dialog is dismissed before onConfirm runs.
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取 消", null)
                .create();
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            // A null or empty title hides the title view instead of leaving a blank line; a later
            // non-empty title makes it visible again.
            if (TextUtils.isEmpty(title)) {
                titleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText("" + title);
            }
        }
    }

    public void setMsg(String msg) {
        if (msgTextView != null) {
            // Concatenating with "" turns a null msg into the text "null" rather than clearing the
            // view.
            msgTextView.setText("" + msg);
        }
    }

    public void show() {
        if (dialog == null) {
            return;
        }
        dialog.show();
        // Button styling has to come after show(), because AlertDialog creates its buttons only
        // once shown and getButton returns null before that.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextSize(18);
        positiveButton.setTextColor(Color.rgb(40, 141, 254));
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextSize(18);
        negativeButton.setTextColor(Color.rgb(40, 141, 254));

        try {
            // Looks up the platform title divider by resource name and makes it transparent. If
            // the id is not found (0), findViewById returns null, and the resulting exception is
            // caught, leaving the dialog shown unchanged.
            int dividerID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = dialog.findViewById(dividerID);
            divider.setBackgroundColor(Color.TRANSPARENT);
            divider.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Callback {
        void onConfirm();
    }
}
