/*
 * Shows a Holo-light alert asking whether to log out of the current account, and reports the
 * answer through Callback. The constructor builds the AlertDialog once. show() resets the confirm
 * flag, displays the dialog, restyles both buttons and hides the floating view while the dialog is
 * open. Every dismissal brings the floating view back and calls onConfirm or onCancel, depending
 * on whether the positive button set isOK.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.floatview.FloatViewManager;

public class LogoutDialog {

    private final Callback callback;
    private AlertDialog dialog;
    /**
     * True only after the positive button was pressed during the current showing; the dismiss
     * listener reads it to choose between confirm and cancel.
     */
    private boolean isOK = false;

    public LogoutDialog(Activity context, Callback callback) {
        this.callback = callback;
        initDialog(context);
    }

    private void initDialog(final Activity context) {
        TextView title = new TextView(context);
        title.setText("温馨提示");
        title.setPadding(10, 35, 10, 10);
        title.setTextColor(Color.DKGRAY);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(23);

        TextView msg = new TextView(context);
        msg.setText("您确定要退出当前帐号吗？");
        msg.setTextColor(Color.DKGRAY);
        msg.setPadding(10, 35, 10, 10);
        msg.setGravity(Gravity.CENTER);
        msg.setTextSize(16);

        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .setView(msg)
                .setCustomTitle(title)
                .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isOK = true;
                        if (callback != null)
                            callback.onConfirm();
                    }
                })
                .setNegativeButton("取 消", null)
                .create();

        // Runs on every dismissal, whatever closed the dialog, so the float view is always
        // restored and a cancel is reported for the negative button or any other close.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (context != null)
                    FloatViewManager.getInstance().showFloatView(context);
                if (callback != null && !isOK)
                    callback.onCancel();
            }
        });
    }

    public void show() {
        if (dialog == null)
            return;
        // Reset so that a dialog shown again after an earlier confirm reports cancel unless it is
        // confirmed again.
        isOK = false;
        dialog.show();
        // getButton only returns the buttons once the dialog has been shown, so the styling has to
        // come after dialog.show().
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setTextSize(18);
        btn.setTextColor(Color.rgb(40, 141, 254));

        Button btn2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn2.setTextSize(18);
        btn2.setTextColor(Color.rgb(40, 141, 254));

        try {
            int titleDividerId = dialog.getContext().getResources()
                    .getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = dialog.findViewById(titleDividerId);
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
            titleDivider.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FloatViewManager.getInstance().hideFloatView();
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
