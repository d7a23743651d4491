/*
 * Shows a Holo-light alert with a customisable title and message, and reports only confirmation
 * through Callback. The AlertDialog is built once in the constructor with default logout-question
 * texts, which setTitle and setMsg replace on the same views. show() displays it, restyles both
 * buttons and makes the title divider transparent. The negative button just closes the dialog.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SQDialog {

    private final Callback callback;
    private AlertDialog dialog;
    private TextView msgTextView;
    private TextView titleTextView;

    public SQDialog(Activity context, Callback callback) {
        this.callback = callback;
        initDialog(context);
    }

    private void initDialog(final Activity context) {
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
                        // Dismissal is requested before onConfirm, so the callback runs while the
                        // dialog is already closing.
                        dialog.dismiss();
                        if (callback != null)
                            callback.onConfirm();
                    }
                })
                .setNegativeButton("取 消", null)
                .create();
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            // An empty or null title hides the title view entirely rather than showing a blank
            // line.
            if (TextUtils.isEmpty(title)) {
                titleTextView.setVisibility(View.GONE);
            } else {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText("" + title);
            }
        }
    }

    public void setMsg(String msg) {
        if (msgTextView != null)
            msgTextView.setText("" + msg);
    }

    public void show() {
        if (dialog == null)
            return;
        dialog.show();
        // The buttons can only be fetched after show(), which is why the styling follows it.
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setTextSize(18);
        btn.setTextColor(Color.rgb(40, 141, 254));

        Button btn2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn2.setTextSize(18);
        btn2.setTextColor(Color.rgb(40, 141, 254));

        try {
            // getIdentifier takes the fully qualified name here; if the id is not found,
            // findViewById returns null and the resulting exception is caught and logged.
            int titleDividerId = dialog.getContext().getResources()
                    .getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = dialog.findViewById(titleDividerId);
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
            titleDivider.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Callback {
        void onConfirm();
    }
}
